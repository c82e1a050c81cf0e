/*
 * Runs a nearby POI search and decides whether each answer goes straight to the listener or to the
 * registered offline plugin. onSearchResult passes online results through unless an enabled plugin
 * exists and a first page (pageNum 0) failed or came back empty under the offline or
 * online-to-offline pattern, in which case the plugin repeats the search. trySearchOffline lets
 * the plugin take a request directly and returns true when it did. offlineActive records whether
 * the plugin served the previous page, so that later pages stay with the plugin.
 */
package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.SearchPattern;

public class PoiNearSearch extends AbsPoiNearSearch {

	private OnPoiSearchResultListener searchListener = null;

	private boolean offlineActive = false;

	private PoiNearSearch() {
	}

	/**
	 * 创建一个Poi搜素的实例	<br>
	 *
	 * @return 一个Poi搜索实例
	 */
	public static PoiNearSearch newInstance() {
		return new PoiNearSearch();
	}

	/**
	 * 获取检索结果监听
	 *
	 * @return OnPoiSearchResultListener
	 */
	public OnPoiSearchResultListener getPoiSearchListner() {
		return searchListener;
	}

	/**
	 * 设置检索结果监听<br>
	 *
	 * @param searchListener 检索结果侦听器
	 */
	public void setOnPoiSearchListner(OnPoiSearchResultListener searchListener) {
		this.searchListener = searchListener;
	}

	@Override
	protected void onSearchResult(int errorCode, AbsPoiResult result) {
		PoiResult poiResult = null;
		if (result != null && result instanceof PoiResult) {
			poiResult = (PoiResult) result;
		}
		AbsSearchOfflinePlugins offlinePlugin = PluginsManager.getSearchOfflinePlugins();
		// For example, errorCode 0 with three POIs goes to the listener, while a non-zero
		// errorCode on page 0 under SEARCH_ONLINE_TO_OFFLINE with an enabled plugin goes to the
		// plugin along with the online error message.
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
		offlinePlugin.setPoiNearSearch(this);
		offlinePlugin.searchNearBy(searchListener, searchOption, errorCode, result != null ? result.errorMsg : "");
	}

	@Override
	protected boolean trySearchOffline() {
		if (searchOption != null && searchOption.searchPattern == SearchPattern.SEARCH_ONLINE) {
			offlineActive = false;
			return false;
		}
		AbsSearchOfflinePlugins offlinePlugin = PluginsManager.getSearchOfflinePlugins();
		if (offlinePlugin != null) {
			offlinePlugin.setPoiNearSearch(this);
			if (searchOption != null && offlinePlugin.isEnable()) {
				if (searchOption.searchPattern == SearchPattern.SEARCH_OFFLINE) {
					offlinePlugin.searchNearBy(searchListener, searchOption, 0, "");
					offlineActive = true;
				} else if (searchOption.pageNum > 0 && offlineActive) {
					offlinePlugin.searchNearBy(searchListener, searchOption, 0, "");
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
		offlineActive = false;
		AbsSearchOfflinePlugins plugins = PluginsManager.getSearchOfflinePlugins();
		if (plugins != null) {
			plugins.setPoiNearSearch(null);
		}
		super.destroy();
	}

}
