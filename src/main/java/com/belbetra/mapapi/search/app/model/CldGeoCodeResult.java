package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.geocode.GeoCodeResult;

/** A geocode answer as CldGeoCoderAPI's listener gets it. */
public class CldGeoCodeResult extends GeoCodeResult {
}
