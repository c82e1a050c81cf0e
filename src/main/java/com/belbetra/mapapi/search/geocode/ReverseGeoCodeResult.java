package com.belbetra.mapapi.search.geocode;

/** A reverse geocode answer as GeoCoder's listener gets it. */
public class ReverseGeoCodeResult extends AbsReverseGeoCodeResult {
}
