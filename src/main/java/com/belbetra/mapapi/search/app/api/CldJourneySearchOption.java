package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.journey.JourneySearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * A search along the route as CldJourneySearch runs it: also categories, the current location, and
 * offline the length of route (metres) searched.
 */
public class CldJourneySearchOption extends JourneySearchOption {
	public LatLng location;
	public List<String> lstOfCatgory;
	public int offLineRouteLength = 30000;
	public boolean isBusline;
	public boolean isRouting;
	public ProtSearch.DetailLevel detailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
	public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
	public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
	public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
}
