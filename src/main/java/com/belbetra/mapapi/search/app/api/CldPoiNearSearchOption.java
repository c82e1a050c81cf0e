package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.poi.AbsSearchOption;

import java.util.List;

/** A search around a location (engine units) within radius metres (-1: 10 km), by keyword or category name. */
public class CldPoiNearSearchOption extends AbsSearchOption {
	public String keyword;
	public LatLng location;
	public int radius = -1;
	/** Key-value filters of the result. */
	public List<String> lstOfKv;
	public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
}
