package com.belbetra.mapapi.map;

/** A POI the map shows, as a map click listener hears it tapped. */
public class MapPoi {
}
