/*
 * Accumulates travelled distance in whole metres from GPS speed. Each addDistance call converts
 * the current speed from km/h to m/s, adds it to a fractional carry and moves only whole metres
 * into distance, so truncation never loses the fractions.
 */
package com.belbetra.nbapi.navi.tmc;

import com.belbetra.nv.location.CldLocator;

public class DistanceTracker {
    private static DistanceTracker instance = new DistanceTracker();
    private int distance = 0;
    private double remainder = 0;
    private boolean enabled = false;
    private DistanceTracker() {

    }

    /**
     * Adds the current speed in m/s as metres. Example: remainder 0.5 and 40 km/h (about 11.11
     * m/s) give 11.61, so distance grows by 11 and remainder keeps 0.61.
     */
    final void addDistance() {
        double speed = getSpeedMps();
        if (speed <= 0.0) {
            return;
        }
        remainder += speed;
        distance += (int) remainder;
        remainder -= (int) remainder;
    }

    private double getSpeedMps() {
        // A missing fix or a non-positive speed both yield 0, which makes addDistance return
        // without touching the carry.
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
        if (null == gpsInfo) {
            return 0;
        }
        double speedKm = gpsInfo.dSpeed;
        if (speedKm > 0)
            return speedKm / 3.6;
        return 0;
    }

    static class AddDistanceTask implements Runnable {
        DistanceTracker tracker;

        @Override
        public void run() {
            // Delegates each run to the tracker held in the field.
            tracker.addDistance();
        }
    }
}
