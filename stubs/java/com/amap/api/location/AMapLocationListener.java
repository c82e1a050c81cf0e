// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api:location, which gets no fix under
// Robolectric: it wants the map maker's servers).
package com.amap.api.location;

/**
 * Receives the location client's results on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
