// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.core;

/**
 * A point in degrees, as the search and route services take and give it.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
