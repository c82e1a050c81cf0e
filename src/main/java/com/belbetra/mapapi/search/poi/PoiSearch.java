/*
 * Runs a keyword POI search and a POI detail lookup, each delivered to its own listener.
 * onSearchResult passes online results to the search listener unless an enabled offline plugin
 * exists and a first page (pageNum 0) failed or came back empty under the offline or
 * online-to-offline pattern, in which case the plugin repeats the search. trySearchOffline lets
 * the plugin handle a request directly and returns true when it did. offlineActive records whether
 * the plugin served the previous page, so that later pages stay offline. onDetailResult converts
 * the first POI spec returned into a detail result, or builds an error result that carries the
 * server's message.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;

public class PoiSearch extends AbsPoiSearch {

	private OnPoiSearchResultListener searchListener = null;
	private OnPoiDetailSearchResultListener detailListener = null;
	private boolean offlineActive = false;

	private PoiSearch() {
	}

	/**
	 * 创建一个Poi搜素的实例<br>
	 * 
	 * @return 一个Poi搜索实例
	 */
	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	/**
	 * 设置检索结果监听<br>
	 * 
	 * @param listener 检索结果侦听器
	 */
	public void setOnPoiSearchListner(OnPoiSearchResultListener listener) {
		this.searchListener = listener;
	}

	/**
	 * 设置POI详情检索结果回调<br>
	 * 
	 * @param listener POI详情结果回调
	 */
	public void setOnPoiDetailSearchListner(OnPoiDetailSearchResultListener listener){
		this.detailListener = listener;
	}

	@Override
	protected void onDetailResult(int errorCode, ProtSearch.SearchResult result){
		// Success requires errorCode 0 and at least one POI, and only the first POI is reported.
		if (errorCode == 0 && result != null && result.pois != null 
				&& result.pois.size() > 0) {
			int count = result.pois.size();
			if(detailListener != null){
				if (count > 0 ) {
					ProtSpec.PoiSpec poiSpec = result.pois.get(0);
					String addrString = "";
		
					// An empty address is rebuilt by joining province, city and district, so "A",
					// "B", "C" gives "ABC". If that join is also empty, the address is left as it
					// was.
					if(TextUtils.isEmpty(poiSpec.address)){
						addrString= poiSpec.pcd.province+poiSpec.pcd.city+poiSpec.pcd.district;
					}
					if(!TextUtils.isEmpty(addrString)){
						poiSpec.address = addrString;
					}
					detailListener.onGetPoiDetailResult(errorCode, CldModelUtil.convertPoi2Detail(poiSpec));
				} else {
					String msg = "";
					PoiDetailResult errorResult = new PoiDetailResult();
					if (result != null && result.getErrorcode() != null && !"ok".equals(result.getErrorcode().desc)) {
						msg = result.getErrorcode().desc;
					}
					errorResult.errorMsg = msg;
					detailListener.onGetPoiDetailResult(errorCode, errorResult);
				}
			}
		}else {
			// The error message is taken from the result's error code description unless it reads
			// "ok", and is empty otherwise.
			if(detailListener != null){
				String msg = "";
				PoiDetailResult errorResult = new PoiDetailResult();
				if (result != null && result.getErrorcode() != null && !"ok".equals(result.getErrorcode().desc)) {
					msg = result.getErrorcode().desc;
				}
				errorResult.errorMsg = msg;
				detailListener.onGetPoiDetailResult(errorCode, errorResult);
			}
		}
	}


	@Override
	protected void notifyDetailFailed() {
		if(detailListener != null){
			detailListener.onGetPoiDetailResult(-1, null);
		}
	}

	@Override
	protected void onSearchResult(int errorCode, AbsPoiResult result) {

		PoiResult poiResult = null;
		if (result != null && result instanceof PoiResult) {
			poiResult = (PoiResult) result;
		}
		AbsSearchOfflinePlugins offlinePlugin = PluginsManager.getSearchOfflinePlugins();
		// The search listener gets the online result unless every offline condition holds: a
		// registered and enabled plugin, a failed or empty answer, an option on page 0, and the
		// offline or online-to-offline pattern.
		if (offlinePlugin == null
				|| (errorCode == 0
						&& (poiResult != null && (poiResult.getPoiInfos() != null && poiResult.getPoiInfos().size() > 0)))
				|| searchOption == null
				|| searchOption.pageNum != 0
				|| offlinePlugin.isEnable() == false
				|| (searchOption.searchPattern != SearchPattern.SEARCH_OFFLINE
						&& searchOption.searchPattern != SearchPattern.SEARCH_ONLINE_TO_OFFLINE)) {
			offlineActive = false;
			if (searchListener != null) {
				searchListener.onGetPoiSearchResult(errorCode, poiResult);
			}
			return;
		}
		offlineActive = true;
		offlinePlugin.setPoiSearch(this);
		offlinePlugin.searchPoi(searchListener, searchOption, errorCode, result != null ? result.errorMsg
				: "");
	}

	@Override
	protected boolean trySearchOffline() {
		// SEARCH_ONLINE never uses the plugin and resets the offline paging state.
		if (searchOption != null && searchOption.searchPattern == SearchPattern.SEARCH_ONLINE) {
			offlineActive = false;
			return false;
		}
		AbsSearchOfflinePlugins offlinePlugin = PluginsManager.getSearchOfflinePlugins();
		if (offlinePlugin != null) {
			offlinePlugin.setPoiSearch(this);
			if (searchOption != null && offlinePlugin.isEnable()) {
				if (searchOption.searchPattern == SearchPattern.SEARCH_OFFLINE) {
					offlinePlugin.searchPoi(searchListener, searchOption, 0, "");
					offlineActive = true;
				} else if (searchOption.pageNum > 0 && offlineActive) {
					offlinePlugin.searchPoi(searchListener, searchOption, 0, "");
					offlineActive = true;
				} else {
					offlineActive = false;
				}
				return offlineActive;
			}
		}
		offlineActive = false;
		return false;
	}

	@Override
	public void destroy() {
		searchListener = null;
		detailListener = null;
		offlineActive = false;
		AbsSearchOfflinePlugins plugins = PluginsManager.getSearchOfflinePlugins();
		if (plugins != null) {
			plugins.setPoiSearch(null);
		}
		super.destroy();
	}
}
