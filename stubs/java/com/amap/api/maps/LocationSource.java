// Stand-in for the AMap map SDK's LocationSource (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps;

import android.location.Location;

/**
 * A source of the device's own position for the map: the map activates it with a listener to pass fixes to.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
