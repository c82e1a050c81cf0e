// Stand-in for the AMap map SDK's LatLng (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

/**
 * A point on the map in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
