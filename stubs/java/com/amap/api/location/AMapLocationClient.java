// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api:location, which gets no fix under
// Robolectric: it wants the map maker's servers).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

/**
 * Locates the device through the platform's LocationManager: startLocation asks every enabled provider for fixes
 * and hands each to the listener on the main thread as an AMapLocation, the newest position the device already
 * knows first. Continuous locating passes on at most one fix per interval; once-location stops after the first.
 */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean locating;
    /** elapsedRealtime of the last fix passed on, or -1 before the first one of a run. */
    private long lastDeliveryTime = -1;
    private AMapLocation lastLocation;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Takes effect at the next startLocation. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Replaces the listener that gets the results. */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Starts (or restarts) locating. Without an enabled provider or without the location permission the listener
     * gets one failed result instead. Results are posted, so a listener set right after this call still gets them.
     */
    public void startLocation() {
        stopLocation();
        locating = true;
        lastDeliveryTime = -1;
        List<String> providers = locationManager.getProviders(true);
        if (providers.isEmpty()) {
            post(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP));
            return;
        }
        try {
            Location lastKnown = newestKnownLocation(providers);
            if (lastKnown != null) {
                post(new AMapLocation(lastKnown));
                if (option.isOnceLocation()) {
                    return;
                }
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(platformListener);
            post(AMapLocation.failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        }
    }

    public void stopLocation() {
        if (locating) {
            locating = false;
            locationManager.removeUpdates(platformListener);
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The last fix this client passed on, else the newest position the enabled providers know, else null.
     */
    public AMapLocation getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        try {
            Location location = newestKnownLocation(locationManager.getProviders(true));
            return location != null ? new AMapLocation(location) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Stops locating and lets go of the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private Location newestKnownLocation(List<String> providers) {
        Location newest = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private void post(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (!locating) {
            return;
        }
        if (option.isOnceLocation() || location.getErrorCode() != 0) {
            stopLocation();
        } else {
            // The providers report separately (the passive one repeats the others' fixes): one fix per interval.
            long now = SystemClock.elapsedRealtime();
            if (lastDeliveryTime >= 0 && now - lastDeliveryTime < option.getInterval()) {
                return;
            }
            lastDeliveryTime = now;
        }
        if (location.getErrorCode() == 0) {
            lastLocation = location;
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
