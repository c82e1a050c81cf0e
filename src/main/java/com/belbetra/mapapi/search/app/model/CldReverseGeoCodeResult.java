package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;

/** A reverse geocode answer as CldGeoCoderAPI's listener gets it. */
public class CldReverseGeoCodeResult extends ReverseGeoCodeResult {
}
