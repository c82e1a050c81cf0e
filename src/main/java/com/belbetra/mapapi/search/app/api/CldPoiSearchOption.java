package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.poi.AbsSearchOption;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * A keyword search as CldPoiSearch runs it: in a city (name or district id; cityTX the city's
 * name for the map maker's data), in a rectangle, around a location (degrees or engine units).
 */
public class CldPoiSearchOption extends AbsSearchOption {
	public String keyword;
	public String city;
	public String cityTX;
	public LatLng location;
	public LatLngBounds latLngBounds;
	public List<String> lstOfCatgory;
	/** Key-value filters of the result. */
	public List<String> lstOfKv;
	public String menu;
	public boolean noJump;
	public boolean isAutoExpand;
	public boolean isHorizontal;
	public boolean isRoutEnd;
	public boolean isBusline;
	public boolean isRouting;
	public boolean searchTXData;
	public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
	public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
}
