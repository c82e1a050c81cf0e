// Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Makes camera changes.
 */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private CameraUpdateFactory() {
    }

    /**
     * Keeps the target, sets the zoom level (3 to 20).
     */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(camera.target, clampZoom(zoom), camera.tilt, camera.bearing);
            }
        };
    }

    /**
     * Moves the target, keeps zoom, tilt and bearing.
     */
    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    /**
     * The largest zoom (up to 20) at which the bounds fit into the view less the paddings, with the bounds' centre
     * at the centre of that padded area.
     */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera, int viewWidth, int viewHeight) {
                double west = Projection.mercatorX(bounds.southwest.longitude);
                double east = Projection.mercatorX(bounds.northeast.longitude);
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                int width = viewWidth - paddingLeft - paddingRight;
                int height = viewHeight - paddingTop - paddingBottom;
                // Pixels per world width that make the bounds just fit; a single point fits at any zoom.
                double worldSize = Math.min(width / (east - west), height / (south - north));
                float zoom = clampZoom((float) (Math.log(worldSize / 256) / Math.log(2)));
                worldSize = Projection.worldSize(zoom);
                // The padded area's centre lies this far from the view's centre.
                double shiftX = (paddingLeft - paddingRight) / 2.0 / worldSize;
                double shiftY = (paddingTop - paddingBottom) / 2.0 / worldSize;
                LatLng target = new LatLng(Projection.latitudeOf((north + south) / 2 - shiftY),
                        Projection.longitudeOf((west + east) / 2 - shiftX));
                return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
            }

            @Override
            boolean needsViewSize() {
                return true;
            }
        };
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
