// Stand-in for the AMap map SDK's GroundOverlay (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

/**
 * An image on the map, made by AMap.addGroundOverlay from its options.
 */
public final class GroundOverlay {
    private final GroundOverlayOptions options;

    public GroundOverlay(GroundOverlayOptions options) {
        this.options = options;
    }

    public GroundOverlayOptions getOptions() {
        return options;
    }
}
