/*
 * Runs a paged keyword search along a list of map points on a background thread and hands each
 * page to a subclass through deliverResult. searchJourney stores the option, clears the counters
 * when the page number is 0, and starts a thread that builds the request from the option's points,
 * radius and page window. A CldJourneySearchOption also supplies category, sort, detail level,
 * source, routing flags and a center. The reply callback locks this object, the same monitor that
 * searchJourney and destroy hold. A successful reply sets totalCount, which isHaveMore reads.
 */
package com.belbetra.mapapi.search.journey;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldJourneySearchOption;
import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsJourneySearch {

	
	/**
	 * Set only by a successful reply and 0 until then, so isHaveMore stays false before any result
	 * arrives.
	 */
	private int totalCount = 0;
	/**
	 * Zero-based page index, where 0 means a fresh search.
	 */
	private int pageNum = 0;
	
	/**
	 * Replaced by searchJourney and nulled by destroy, and the reply callback checks it for null
	 * before doing anything.
	 */
	protected JourneySearchOption searchOption = new JourneySearchOption();
	protected String keyword = "";
	
	public JourneySearchOption getPoijourneySearchOption() {
		return searchOption;
	}
	
	private void resetState() {
		totalCount = 0;
		keyword = "";
		pageNum = 0;
	}
	
	
	public synchronized void searchJourney(JourneySearchOption option) {
		prepare();
		searchOption = option;
		pageNum = option.pageNum;
		// Page 0 starts a new query, so totals from an earlier query are cleared. The keyword is
		// set after the reset so it survives.
		if (pageNum == 0) {
			resetState();
		}
		keyword = option.keyword;
		startSearch();
	}
	
	/**
	 * True while the pages so far don't cover the total. For example, pageNum 2 with capacity 10
	 * against 25 results gives (2 + 1) * 10 = 30, not below 25, so it is false.
	 */
	public boolean isHaveMore() {
		int pageCapacity = searchOption.pageCapacity;
		return 0 < totalCount && (pageNum + 1) * pageCapacity < totalCount;
	}
	
	
	private void startSearch() {
		// Keeps the reference the search started with, so the reply reads its page number and
		// capacity from it even if searchJourney has replaced searchOption since.
		final JourneySearchOption query = searchOption;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				pageNum = searchOption.pageNum;
				
				List<ProtCommon.GeoPoint> lstOfPoint = new ArrayList<ProtCommon.GeoPoint>();
				for(int i = 0, size = searchOption.getLatLngs().size(); i < size; i++) {
					lstOfPoint.add(CldModelUtil.convertLatlng2Shape(searchOption.getLatLngs().get(i)));
				}
				
				int pageCapacity = searchOption.pageCapacity;
				
				CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
				param.keyword = keyword;
				param.lstOfPoint = lstOfPoint;
				param.range = searchOption.radius;
				// Page window, for example page 2 with capacity 10 asks for 10 items starting at
				// item 20.
				param.start = pageNum * pageCapacity;
				param.count = pageCapacity;
				param.detailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
				param.sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
				param.searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
				
				
				if (searchOption instanceof CldJourneySearchOption) {
					CldJourneySearchOption cldOption = (CldJourneySearchOption) searchOption;
					param.lstOfCategory = cldOption.lstOfCatgory;
					param.searchFrom = cldOption.searchFrom;
					param.sortType = cldOption.sortType;
					param.detailLevel = cldOption.detailLevel;
					param.isBusline = cldOption.isBusline;
					param.isRouting = cldOption.isRouting;
					param.center = CldModelUtil.convertLatlng2Shape(cldOption.location);
				}
				
				CldKSearchAPI.searchJourney(param, new CldKSearchAPI.ICldSearchResultListener() {
					
					@Override
					public void onResult(int errCode, ProtSearch.SearchResult result) {
						// Shares the monitor with searchJourney and destroy so a reply cannot
						// interleave with a new search or a teardown.
						synchronized (AbsJourneySearch.this) {
							if (searchOption == null) return; // 沿途搜搜索对象已经被释放
							
							pageNum = query.pageNum;
							if (pageNum == 0 && errCode != 0) { // 第一页搜索出错
								reportError(-1);
								return;
							}
							
							// Only a successful reply updates the total, so a failure on a later
							// page keeps the previous total.
							if (errCode == 0) {
								totalCount = result.count;
							} 
							
							if (errCode == 0) {
								PoiResult poiResult = new PoiResult();
								poiResult.setCurrentPageCapacity(query.pageCapacity);
								poiResult.setCurrentPageNum(pageNum);
								poiResult.totalCount = totalCount;
								poiResult.setPoiInfos(CldModelUtil.convertPois2Infos(result.pois));
								deliverResult(errCode, poiResult);							
							} else {
								reportError(errCode);
							}
						}
					}
				});
				
			}
		}).start();
	}

	/**
	 * Builds an empty PoiResult with the current page number and capacity and delivers it with
	 * code -1.
	 */
	private void reportError(int errorCode) {
		PoiResult result = new PoiResult();
		result.setCurrentPageCapacity(searchOption.pageCapacity);
		result.setCurrentPageNum(pageNum);
		deliverResult(-1, result);
	}
	
	
	
	protected abstract void deliverResult(int errcode, AbsPoiResult result);
	
	/**
	 * Nulls the option so that a reply still in flight returns without delivering.
	 */
	protected synchronized void destroy() {
		totalCount = 0;
		pageNum = 0;
		searchOption = null;
		keyword = "";
	}
	
	private void prepare() {
		// do nothing;
	}
}
