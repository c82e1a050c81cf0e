/*
 * Runs online keyword searches in a city or a rectangle, and POI detail lookups, through
 * CldKSearchAPI. Each call builds a CldOlsSearchParam, starts a background task and converts the
 * answer's POIs to CldPoiInfo in engine units. It then posts the result to the main thread, where
 * whichever listener is set at that moment receives it. A successful keyword search also records
 * its search id in CldSearchUtils.searchId, and destroy drops both listeners so later answers go
 * nowhere.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import java.util.ArrayList;

/**
 * The online keyword and detail searches (CldKSearchAPI): each runs in the background and its answer
 * reaches the listener on the main thread.
 */
public class CldPoiSearchAPI {
	/**
	 * Read on the main thread when an answer arrives, not when the search starts; if it is null
	 * then, the answer is dropped.
	 */
	private CldOnPoiSearchResultListener poiListener;
	private CldOnPoiDetailSearchResultListener detailListener;

	public static CldPoiSearchAPI newInstance() {
		return new CldPoiSearchAPI();
	}

	public void setOnPoiSearchListner(CldOnPoiSearchResultListener listener) {
		poiListener = listener;
	}

	public void setOnPoiDetailSearchListner(CldOnPoiDetailSearchResultListener listener) {
		detailListener = listener;
	}

	/** The option's page of POIs of its city whose name holds its keyword (or of its categories). */
	public void searchInCity(CldPoiCitySearchOption option) {
		CldKSearchAPI.CldOlsSearchParam param = param(option);
		// The city is passed as given, a name or a district id; a location, if set, has already
		// become the centre in param.
		param.city = option.city;
		search("keyword", param, option);
	}

	public void searchInBound(CldPoiSmartSearchOption option) throws IllegalSearchArgumentException {
		searchBound(option);
	}

	public void searchInBound(CldPoiBoundSearchOption option) throws IllegalSearchArgumentException {
		searchBound(option);
	}

	/** The option's page of POIs inside its rectangle. */
	private void searchBound(CldPoiSearchOption option) throws IllegalSearchArgumentException {
		// Both corners are required, and a missing one fails here, before any background work
		// starts.
		if (option.latLngBounds == null || option.latLngBounds.northeast == null || option.latLngBounds.southwest == null) {
			throw new IllegalSearchArgumentException("a bound search needs latLngBounds");
		}
		CldKSearchAPI.CldOlsSearchParam param = param(option);
		// Southwest goes first, then northeast; each corner may be in degrees or engine units and
		// leaves convertLatlng2Shape in engine units.
		param.lstOfPoint = new ArrayList<ProtCommon.GeoPoint>();
		param.lstOfPoint.add(CldModelUtil.convertLatlng2Shape(option.latLngBounds.southwest));
		param.lstOfPoint.add(CldModelUtil.convertLatlng2Shape(option.latLngBounds.northeast));
		search("bound", param, option);
	}

	public void searchPOIDetail(CldPoiDetailOption option) {
		final CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		// The detail service takes the POI's uid in the keyword field.
		param.keyword = option.uid;
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				CldKSearchAPI.search("detail", param, new CldKSearchAPI.ICldSearchResultListener() {
					@Override
					public void onResult(final int errCode, ProtSearch.SearchResult result) {
						final CldPoiDetailResult detail = new CldPoiDetailResult();
						// Only the first POI of the answer is used.
						if (errCode == 0 && result.pois.size() > 0) {
							detail.poi = CldModelUtil.convertPoi2Info(result.pois.get(0));
						}
						CldToolKit.runOnMainThreadAsync(new Runnable() {
							@Override
							public void run() {
								if (detailListener != null) {
									// Finding no POI, whether from an error or an empty answer, is
									// reported as -1 with a null result; otherwise the code passed
									// is errCode, which the condition above makes 0.
									detailListener.onGetPoiDetailResult(detail.poi == null ? -1 : errCode, detail.poi == null ? null : detail);
								}
							}
						});
					}
				});
			}
		});
	}

	public void destroy() {
		poiListener = null;
		detailListener = null;
	}

	private static CldKSearchAPI.CldOlsSearchParam param(CldPoiSearchOption option) {
		CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		param.keyword = option.keyword;
		param.lstOfCategory = option.lstOfCatgory;
		param.center = option.location == null ? null : CldModelUtil.convertLatlng2Shape(option.location);
		// The start is an offset into all matches, so pageNum 2 with pageCapacity 10 asks from
		// match 20.
		param.start = option.pageNum * option.pageCapacity;
		param.count = option.pageCapacity;
		param.searchFrom = option.searchFrom;
		param.isBusline = option.isBusline;
		param.isRouting = option.isRouting;
		return param;
	}

	private void search(final String api, final CldKSearchAPI.CldOlsSearchParam param, final CldPoiSearchOption option) {
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				CldKSearchAPI.search(api, param, new CldKSearchAPI.ICldSearchResultListener() {
					@Override
					public void onResult(final int errCode, ProtSearch.SearchResult result) {
						final CldSearchResult page = new CldSearchResult();
						page.keyword = option.keyword;
						// The page is filled even on an error, so the listener gets the error's
						// description along with whatever POIs came.
						page.errorMsg = result.getErrorcode().desc;
						page.pageNum = option.pageNum;
						page.pageCapacity = option.pageCapacity;
						page.totalCount = result.count;
						page.search_id = result.searchId;
						for (int i = 0; i < result.pois.size(); i++) {
							page.pois.add(CldModelUtil.convertPoi2Info(result.pois.get(i)));
						}
						// The count is the POIs on this page, while totalCount is the service's
						// count of all matches.
						page.count = page.pois.size();
						// Only a successful search replaces the shared searchId, so an error keeps
						// the previous one.
						if (errCode == 0) {
							CldSearchUtils.searchId = result.searchId;
						}
						CldToolKit.runOnMainThreadAsync(new Runnable() {
							@Override
							public void run() {
								if (poiListener != null) {
									poiListener.onGetPoiSearchResult(errCode, page);
								}
							}
						});
					}
				});
			}
		});
	}
}
