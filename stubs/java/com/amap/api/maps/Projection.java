// Stand-in for the AMap map SDK's Projection (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Turns map points into view pixels for one camera position and view size, with the Web Mercator projection: at
 * zoom z the whole world is 256 * 2^z pixels wide and the camera target sits at the view's centre. Tilt and
 * bearing are not drawn.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int viewWidth;
    private final int viewHeight;

    Projection(CameraPosition camera, int viewWidth, int viewHeight) {
        this.camera = camera;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public Point toScreenLocation(LatLng point) {
        double worldSize = worldSize(camera.zoom);
        double dx = (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * worldSize;
        double dy = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(viewWidth / 2.0 + dx), (int) Math.round(viewHeight / 2.0 + dy));
    }

    /** The world's width in pixels at a zoom level. */
    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at 180°W. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top edge, 0.5 at the equator. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
