package com.belbetra.mapapi.search.geocode;

/** A geocode answer as GeoCoder's listener gets it. */
public class GeoCodeResult extends AbsGeoCodeResult {
}
