package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/** Lets tests outside the stand-in's package see what is on an AMap. */
public final class MapContents {

    private MapContents() {
    }

    public static List<Marker> markers(AMap map) {
        return map.markers;
    }

    public static List<Polyline> polylines(AMap map) {
        return map.polylines;
    }
}
