package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;

/**
 * A host's offline POI data for PoiSearch and PoiNearSearch (registered with PluginsManager): while
 * enabled, the searches go to it when they are offline or their first online page found nothing.
 * The search it serves is set before each call (null when that search is destroyed).
 */
public abstract class AbsSearchOfflinePlugins {
	protected PoiSearch poiSearch;
	protected PoiNearSearch poiNearSearch;

	public abstract boolean isEnable();

	/** Answers the keyword search to listener; errorCode and errorMsg are the online search's. */
	public abstract void searchPoi(OnPoiSearchResultListener listener, CldPoiSearchOption option, int errorCode,
			String errorMsg);

	/** Answers the nearby search to listener; errorCode and errorMsg are the online search's. */
	public abstract void searchNearBy(OnPoiSearchResultListener listener, CldPoiNearSearchOption option, int errorCode,
			String errorMsg);

	public void setPoiSearch(PoiSearch poiSearch) {
		this.poiSearch = poiSearch;
	}

	public void setPoiNearSearch(PoiNearSearch poiNearSearch) {
		this.poiNearSearch = poiNearSearch;
	}
}
