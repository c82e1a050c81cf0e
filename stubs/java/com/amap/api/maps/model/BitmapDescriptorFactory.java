// Stand-in for the AMap map SDK's BitmapDescriptorFactory (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker and overlay images.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
