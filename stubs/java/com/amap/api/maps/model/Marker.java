// Stand-in for the AMap map SDK's Marker (com.amap.api:3dmap, a native renderer that can't load on a JVM).
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

/**
 * A marker on the map, made by AMap.addMarker from its options.
 */
public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final View mapView;

    /**
     * Called by AMap.addMarker: owner is the map's marker list, which already holds this marker.
     */
    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        this.options = options;
        this.owner = owner;
        this.mapView = mapView;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /**
     * Takes the marker off the map.
     */
    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
