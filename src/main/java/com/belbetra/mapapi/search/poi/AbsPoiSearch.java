package com.belbetra.mapapi.search.poi;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

/**
 * The public API's online keyword and detail searches (CldKSearchAPI): a subclass may take a search
 * offline first (trySearchOffline); otherwise the answer is handed to onSearchResult (a PoiResult)
 * or onDetailResult on the main thread. A detail search without a network fails at once.
 */
public abstract class AbsPoiSearch {
	protected CldPoiSearchOption searchOption;

	/** The option's page of POIs of its city whose name holds its keyword. */
	public void searchInCity(CldPoiCitySearchOption option) {
		searchOption = option;
		if (trySearchOffline()) {
			return;
		}
		final CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		param.keyword = option.keyword;
		param.city = option.city;
		param.center = option.location == null ? null : CldModelUtil.convertLatlng2Shape(option.location);
		param.start = option.pageNum * option.pageCapacity;
		param.count = option.pageCapacity;
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				CldKSearchAPI.search("keyword", param, new CldKSearchAPI.ICldSearchResultListener() {
					@Override
					public void onResult(final int errCode, ProtSearch.SearchResult result) {
						final PoiResult page = new PoiResult();
						page.setPoiInfos(CldModelUtil.convertPois2Infos(result.pois));
						page.totalCount = result.count;
						page.setCurrentPageNum(param.start / Math.max(1, param.count));
						page.setCurrentPageCapacity(param.count);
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

	/** The details of the POI uid. */
	public void searchPOIDetail(String uid) {
		if (!CldPhoneNet.isNetConnected()) {
			notifyDetailFailed();
			return;
		}
		final CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		param.keyword = uid;
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				CldKSearchAPI.search("detail", param, new CldKSearchAPI.ICldSearchResultListener() {
					@Override
					public void onResult(final int errCode, final ProtSearch.SearchResult result) {
						CldToolKit.runOnMainThreadAsync(new Runnable() {
							@Override
							public void run() {
								onDetailResult(errCode, result);
							}
						});
					}
				});
			}
		});
	}

	/** Takes the search offline and answers it there; true when it did. */
	protected boolean trySearchOffline() {
		return false;
	}

	protected abstract void onSearchResult(int errorCode, AbsPoiResult result);

	protected abstract void onDetailResult(int errorCode, ProtSearch.SearchResult result);

	protected abstract void notifyDetailFailed();

	public void destroy() {
		searchOption = null;
	}
}
