// Stand-in for the AMap map SDK's AMap (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView: its camera, the markers, lines and ground overlays on it, the device's own
 * position (from the platform's LocationManager while my-location is on) and the listeners. MapView draws it and
 * passes taps to it.
 */
public class AMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The map maker's starting view: central Beijing at zoom 10.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    // Camera changes made before the view had a size, applied in order once it has one.
    private final List<CameraUpdate> waitingForSize = new ArrayList<>();

    final List<GroundOverlay> groundOverlays = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean locating;
    private Location myLocation;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMarkerClickListener onMarkerClickListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationFix(location);
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        applyCameraUpdate(update);
    }

    /**
     * The stand-in has no animation: the camera goes straight to its new position.
     */
    public void animateCamera(CameraUpdate update) {
        applyCameraUpdate(update);
    }

    private void applyCameraUpdate(CameraUpdate update) {
        boolean hasSize = mapView.getWidth() > 0 && mapView.getHeight() > 0;
        if (!hasSize && (update.needsViewSize() || !waitingForSize.isEmpty())) {
            waitingForSize.add(update);
            return;
        }
        camera = update.applyTo(camera, mapView.getWidth(), mapView.getHeight());
        mapView.invalidate();
    }

    /**
     * Called by MapView when it gets a size.
     */
    void onViewSizeChanged() {
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }
        List<CameraUpdate> updates = new ArrayList<>(waitingForSize);
        waitingForSize.clear();
        for (CameraUpdate update : updates) {
            applyCameraUpdate(update);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, mapView);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /**
     * Takes every marker, line and ground overlay off the map.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        groundOverlays.clear();
        mapView.invalidate();
    }

    /**
     * As clear(); this stand-in draws no my-location dot, so there is nothing to keep.
     */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Called by MapView for a tap at (x, y): the topmost marker under it, if any, goes to the marker click listener.
     * The stand-in has no info windows, so the listener's answer changes nothing.
     */
    void onTap(float x, float y) {
        if (onMarkerClickListener == null) {
            return;
        }
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            RectF area = mapView.markerArea(marker, projection);
            if (area.contains(x, y)) {
                onMarkerClickListener.onMarkerClick(marker);
                return;
            }
        }
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * On: the map asks the platform's location providers for the device's position and shows it; each fix goes to
     * the my-location listener (only the first one with MyLocationStyle.LOCATION_TYPE_SHOW). Off: it stops asking
     * and hides the position.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            stopLocating();
            myLocation = null;
        }
        mapView.invalidate();
    }

    /**
     * The device's last position shown on the map, or null.
     */
    Location getMyLocation() {
        return myLocation;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void removeOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        if (onMyLocationChangeListener == listener) {
            onMyLocationChangeListener = null;
        }
    }

    private void startLocating() {
        LocationManager locationManager = locationManager();
        locating = true;
        Location lastKnown = null;
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 1000L, 0f, locationListener, Looper.getMainLooper());
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        // The newest position the device already knows is the first fix. It is posted, so listeners set right
        // after this call still get it.
        if (lastKnown != null) {
            final Location first = lastKnown;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationFix(first);
                }
            });
        }
    }

    private void stopLocating() {
        if (locating) {
            locating = false;
            locationManager().removeUpdates(locationListener);
        }
    }

    private void onLocationFix(Location location) {
        if (!locating) {
            return;
        }
        myLocation = location;
        if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_SHOW) {
            stopLocating();
        }
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
        mapView.invalidate();
    }

    private LocationManager locationManager() {
        return (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Called by MapView.onDestroy: stops locating and drops everything on the map.
     */
    void destroy() {
        stopLocating();
        mainHandler.removeCallbacksAndMessages(null);
        onMyLocationChangeListener = null;
        onMarkerClickListener = null;
        markers.clear();
        polylines.clear();
        groundOverlays.clear();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        /**
         * True when the listener has handled the click.
         */
        boolean onMarkerClick(Marker marker);
    }
}
