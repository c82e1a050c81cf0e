// Stand-in for the AMap map SDK's MyLocationStyle (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

/**
 * How the map shows the device's own position. With LOCATION_TYPE_SHOW the map takes one fix and shows it;
 * with the default type it keeps following the fixes.
 */
public class MyLocationStyle {
    /** Locate once and show the fix, without moving the camera. */
    public static final int LOCATION_TYPE_SHOW = 0;
    /** The default: keep locating (the real SDK also turns the dot with the device). */
    private static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
