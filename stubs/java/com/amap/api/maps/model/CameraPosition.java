// Stand-in for the AMap map SDK's CameraPosition (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

/**
 * Where the map looks: the point at the centre of the view, the zoom level, the tilt and the bearing in degrees.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
