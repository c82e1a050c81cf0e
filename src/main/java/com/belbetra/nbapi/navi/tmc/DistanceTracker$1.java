package com.belbetra.nbapi.navi.tmc;

class DistanceTracker$1 implements Runnable {
    DistanceTracker tracker;

    @Override
    public void run() {
        tracker.addDistance();
    }
}
