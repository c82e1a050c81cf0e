// Stand-in for the AMap location SDK's AMapLocation (com.amap.api:location, which gets no fix under Robolectric:
// it wants the map maker's servers).
package com.amap.api.location;

import android.location.Location;

/**
 * One result of the location client: a platform fix (error code 0), or a failed attempt with a non-zero error code
 * and no coordinates. The address is what the map maker's servers would add, so it stays empty here.
 */
public class AMapLocation extends Location {
    /** The SDK's code for a missing location permission. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** The SDK's code for a failed network location; used here when no location provider is enabled. */
    static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = errorCode;
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return "";
    }
}
