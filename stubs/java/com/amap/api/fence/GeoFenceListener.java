// Stand-in for the AMap location SDK's GeoFenceListener (com.amap.api:location, whose fences need the map maker's
// servers).
package com.amap.api.fence;

import java.util.List;

/**
 * Told on the main thread how adding fences went: the fences made, an error code (0 on success) and the caller's
 * custom id.
 */
public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
