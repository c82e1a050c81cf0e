package com.solrilix.travel.utils;

/**
 * A point given by longitude and latitude, in degrees.
 */
public class LngLat {

    private final double longitude;
    private final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
