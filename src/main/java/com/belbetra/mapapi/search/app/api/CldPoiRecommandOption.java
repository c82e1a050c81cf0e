/*
 * Holds a recommendation search's keyword, its location in engine units, and where the search was
 * started from.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.poi.AbsSearchOption;
import com.belbetra.ols.module.search.parse.ProtSearch;

/** A recommendation search around a location (engine units). */
public class CldPoiRecommandOption extends AbsSearchOption {
	public String keyword;
	public LatLng location;
	public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
}
