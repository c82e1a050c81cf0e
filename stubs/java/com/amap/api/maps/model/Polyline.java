// Stand-in for the AMap map SDK's Polyline (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * A line on the map, made by AMap.addPolyline from its options.
 */
public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;
    private final View mapView;

    /**
     * Called by AMap.addPolyline: owner is the map's line list, which already holds this line.
     */
    public Polyline(PolylineOptions options, List<Polyline> owner, View mapView) {
        this.options = options;
        this.owner = owner;
        this.mapView = mapView;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    /**
     * Takes the line off the map.
     */
    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
