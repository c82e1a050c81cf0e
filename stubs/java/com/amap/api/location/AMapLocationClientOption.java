// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api:location, which gets no fix under
// Robolectric: it wants the map maker's servers).
package com.amap.api.location;

/**
 * How the location client locates: the mode, the interval between fixes, and whether it stops after the first one.
 */
public class AMapLocationClientOption {
    /** Hight_Accuracy, the only mode there is here, uses every enabled provider: GPS, network and passive. */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean onceLocation;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Milliseconds between fixes while locating continuously. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    long getInterval() {
        return interval;
    }

    /** True: the client delivers one fix and then stops. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
