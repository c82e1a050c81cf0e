package com.belbetra.mapapi.search.poi;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

/**
 * The online nearby search (CldKSearchAPI "near"): a subclass may take a search offline first
 * (trySearchOffline); otherwise the page is asked in the background and handed to onSearchResult
 * on the main thread, as a PoiResult for PoiNearSearch and a CldSearchResult for the SDK's own.
 */
public abstract class AbsPoiNearSearch {
	protected CldPoiNearSearchOption searchOption;
	protected String keyword = "";

	public void searchNearby(CldPoiNearSearchOption option) {
		searchOption = option;
		keyword = option.keyword;
		if (trySearchOffline()) {
			return;
		}
		if (isNeedNetwork() && !CldPhoneNet.isNetConnected()) {
			onSearchResult(-1, null);
			return;
		}
		final CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		param.keyword = option.keyword;
		param.center = CldModelUtil.convertLatlng2Shape(option.location);
		param.range = option.radius == -1 ? 10000 : option.radius;
		param.start = option.pageNum * option.pageCapacity;
		param.count = option.pageCapacity;
		final boolean publicApi = this instanceof PoiNearSearch;
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				CldKSearchAPI.search("near", param, new CldKSearchAPI.ICldSearchResultListener() {
					@Override
					public void onResult(final int errCode, ProtSearch.SearchResult result) {
						final AbsPoiResult page;
						if (publicApi) {
							PoiResult poiResult = new PoiResult();
							poiResult.setPoiInfos(CldModelUtil.convertPois2Infos(result.pois));
							page = poiResult;
						} else {
							CldSearchResult cldResult = new CldSearchResult();
							for (int i = 0; i < result.pois.size(); i++) {
								cldResult.pois.add(CldModelUtil.convertPoi2Info(result.pois.get(i)));
							}
							cldResult.count = result.count;
							cldResult.search_id = result.searchId;
							page = cldResult;
						}
						page.totalCount = result.count;
						page.pageNum = param.start / Math.max(1, param.count);
						page.pageCapacity = param.count;
						page.errorMsg = result.getErrorcode().desc;
						CldToolKit.runOnMainThreadAsync(new Runnable() {
							@Override
							public void run() {
								onSearchResult(errCode, page);
							}
						});
					}
				});
			}
		});
	}

	/** Whether a search is answered only with a network (when there is none, it fails at once). */
	protected boolean isNeedNetwork() {
		return true;
	}

	/** Takes the search offline and answers it there; true when it did. */
	protected boolean trySearchOffline() {
		return false;
	}

	protected void onSearchResult(int errorCode, AbsPoiResult result) {
		onGetPoiSearchResult(errorCode, result);
	}

	protected void onGetPoiSearchResult(int errorCode, AbsPoiResult result) {
	}

	public void destroy() {
		searchOption = null;
		keyword = "";
	}
}
