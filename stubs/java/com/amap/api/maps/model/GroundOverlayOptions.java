// Stand-in for the AMap map SDK's GroundOverlayOptions (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

/**
 * An image laid on the map over a latitude/longitude rectangle, added with AMap.addGroundOverlay.
 */
public final class GroundOverlayOptions {
    private float anchorU;
    private float anchorV;
    private float transparency;
    private float zIndex;
    private BitmapDescriptor image;
    private LatLngBounds bounds;

    /**
     * The image's anchor point, as fractions of its width and height. Kept only: an image placed by
     * positionFromBounds covers its bounds whatever the anchor.
     */
    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * 0 is opaque, 1 fully transparent.
     */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    /**
     * Kept only: the stand-in map draws its ground overlays in the order they were added.
     */
    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /**
     * The image is stretched over these bounds.
     */
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public float getTransparency() {
        return transparency;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
