// Stand-in for the AMap map SDK's CameraUpdate (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A change of the camera, made by CameraUpdateFactory and applied by AMap.moveCamera or AMap.animateCamera.
 */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /**
     * The camera after this change, for a view of the given size in pixels.
     */
    abstract CameraPosition applyTo(CameraPosition camera, int viewWidth, int viewHeight);

    /**
     * Whether the change depends on the view's size, so it has to wait until the view has been laid out.
     */
    boolean needsViewSize() {
        return false;
    }
}
