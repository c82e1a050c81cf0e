/*
 * Runs nearby point-of-interest searches through one of three backends: an online request via the
 * near-search API, an offline engine search run on a background task, or an installed plugin,
 * chosen by the option's search pattern, network state and whether an offline map covers the
 * search point. Online replies come back through MyListener, which copies the count and paging
 * into shared fields and forwards the result to the caller's listener. If the first page of an
 * online-to-offline search fails online, it falls back to offline. Offline searches end when the
 * engine posts message 1034; searchFinish then records the total and loads one page from the
 * engine into the shared result. The fields pageNum, totalCount, hasMore and searchResult are
 * shared by all these paths, and destroy releases them, ending the instance's use.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.model.SearchType;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.api.AbsPoiNearSearchPlugins;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchAPI;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.List;

public class CldPoiNearSearch {

	/** 接口类 */
	private HPSysEnv sysEnv = null;
	/**
	 * Engine search interface taken from the system environment; offline queries go through it,
	 * and the page loader reads result items from it by index.
	 */
	private HPPOISearchAPI poiSearchApi = null;
	/**
	 * Total hits: the engine's finish message sets it for offline searches, and the online
	 * listener sets it from the result count; the page loader and isHaveMore compare against it.
	 */
	private int totalCount = 0;
	private String keyword = "";
	/**
	 * Backend that served page 0; in online-to-offline mode, later pages go to the same backend.
	 */
	private SearchType searchType = SearchType.ONLINE;
	private CldSearchResult searchResult = null;
	private CldOnPoiSearchResultListener poiSearchListener = null;
	/**
	 * Count of pages already delivered. The offline page loader increments it when a page has
	 * items, and the online listener sets it to the option's page plus one.
	 */
	private int pageNum = 0;

	private SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;

	private CldEngineMsgListener engineListener = null;

	private CldPoiNearSearchOption nearSearchOption = new CldPoiNearSearchOption();
	/**
	 * True when the option carries a non-empty key-value list; a failed online first page then
	 * reports the failure instead of falling back offline.
	 */
	private boolean hasKvList = false;
	private CldPoiNearSearchAPI nearSearchApi = CldPoiNearSearchAPI.newInstance();

	private MyListener poiListener;
	private int startIndex = 0;
	private int endIndex = 0;
	/**
	 * next() advances the option's page only when the last delivered page had items.
	 */
	private boolean hasMore = false;
	private boolean resetOnSearch = true;
	private AbsPoiNearSearchPlugins searchPlugin = null;
	private AbsPoiNearSearchPlugins.IPoiNearSearchListener pluginListener;
	private boolean pluginEnabled;

	/**
	 * Instances come from newInstance; init registers the engine and online listeners once per
	 * instance.
	 */
	private CldPoiNearSearch() {
		init();
	}

	public CldSearchResult getSearchResult() {
		return searchResult;
	}

	public CldPoiNearSearchOption getNearSearchOption() {
		return nearSearchOption;
	}

	public SearchType getCurrentSearchType() {
		return searchType;
	}

	public CldOnPoiSearchResultListener getPoiSearchListner() {
		return poiSearchListener;
	}

	public void setOnPoiSearchListner(CldOnPoiSearchResultListener listener) {
		this.poiSearchListener = listener;
	}

	public static CldPoiNearSearch newInstance() {
		return new CldPoiNearSearch();
	}

	/**
	 * Writes the option's page, not the pageNum field; the field takes the value on the next
	 * searchNearby call.
	 */
	public void setPageNum(int pageNum) {
		if (nearSearchOption != null) {
			nearSearchOption.pageNum = pageNum;
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageNum() {
		return this.pageNum;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * The sysEnv null check keeps registration to a single pass. The engine listener routes finish
	 * messages to searchFinish, and MyListener receives the online API's replies.
	 */
	private void init() {
		if (searchResult == null) {
			searchResult = new CldSearchResult();
		}
		if (sysEnv == null) {
			sysEnv = CldNvBaseEnv.getHpSysEnv();
			poiSearchApi = sysEnv.getPOISearchAPI();
			engineListener = new CldEngineMsgListener();
			CldEngine.getInstance().registEngineListener(engineListener);
			poiListener = new MyListener();
			nearSearchApi.setPoiSearchListner(poiListener);
		}
	}

	/**
	 * Removing the engine listener stops further finish messages; the option and result become
	 * null, so later calls that read them would fail.
	 */
	public void destroy() {
		sysEnv = null;
		poiSearchApi = null;
		CldEngine.getInstance().removeEngineListener(engineListener);
		engineListener = null;
		poiListener = null;
		nearSearchApi.destroy();
		nearSearchOption = null;
		searchResult = null;
	}

	private void reset() {
		resetOnSearch = true;
		totalCount = 0;
		keyword = "";
		pageNum = 0;
	}

	public void searchNearby(CldPoiNearSearchOption nearSearchOption, int startIndex, int endIndex) {
		searchNearby(nearSearchOption, startIndex, endIndex, true);

	}

	/**
	 * Entry point for all searches. It stores the option, clears the counters on page 0, hands off
	 * to the plugin if one is enabled, and otherwise dispatches by search pattern.
	 */
	public void searchNearby(CldPoiNearSearchOption nearSearchOption, int startIndex, int endIndex, boolean resetOnSearch) {
		this.resetOnSearch = resetOnSearch;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		// A null option is answered with code 0 and an empty result rather than an exception.
		if (nearSearchOption == null) {
			notifyResult(0);
			return;
		}
		this.nearSearchOption = nearSearchOption;
		searchPattern = nearSearchOption.searchPattern;

		hasKvList = (this.nearSearchOption.lstOfKv != null && this.nearSearchOption.lstOfKv.size() > 0);
		pageNum = nearSearchOption.pageNum;
		// Page 0 means a new search, so the counters and keyword from the previous one are
		// cleared.
		if (pageNum == 0) {
			reset();
		}
		keyword = nearSearchOption.keyword;
		CldLog.p("pageNum =" + pageNum);
		// An enabled plugin replaces every built-in backend, and its listener delivers the
		// results.
		if (this.pluginEnabled && searchPlugin != null) {
			searchPlugin.search(nearSearchOption, pluginListener);
			return;
		}
		switch (searchPattern) {
		// 只在线搜索
			case SEARCH_ONLINE:
				searchType = SearchType.ONLINE;
				nearSearchApi.searchNearby(nearSearchOption);
				break;
			// 只离线搜索
			case SEARCH_OFFLINE:
				searchType = SearchType.OFFLINE;
				searchOffline();
				break;
			// 在线>>离线
			case SEARCH_ONLINE_TO_OFFLINE:
				// Only page 0 picks the backend: online when the network is up; otherwise offline
				// if an offline map covers the location, else online anyway.
				if (pageNum == 0) {
					// 检查网络连接
					boolean isNetOk = CldPhoneNet.isNetConnected();
					if (isNetOk) {
						searchType = SearchType.ONLINE;
						nearSearchApi.searchNearby(nearSearchOption);
					} else {
						HPDefine.HPWPoint location = new HPDefine.HPWPoint();
						if (this.nearSearchOption != null && this.nearSearchOption.location != null) {
							// Coordinates are truncated to long for the engine point; with no
							// location the point keeps its default fields.
							location.x = (long) this.nearSearchOption.location.longitude;
							location.y = (long) this.nearSearchOption.location.latitude;
						}
						boolean isPointInMap = CldMapMgrUtil.isOfflineMapExist(location, null);
						if (isPointInMap) {
							searchType = SearchType.OFFLINE;
							searchOffline();
						} else {
							searchType = SearchType.ONLINE;
							nearSearchApi.searchNearby(nearSearchOption);
						}
					}
				} else if (searchType == SearchType.OFFLINE) {
					searchOffline();
				} else {
					nearSearchApi.searchNearby(nearSearchOption);
				}
				break;
		}
	}

	public void searchNearby(CldPoiNearSearchOption nearSearchOption) {
		this.searchNearby(nearSearchOption, 0, 0);
	}

	/**
	 * The synchronized block only covers scheduling; the query itself runs on a CldTask thread,
	 * and its results arrive later through the engine's finish message.
	 */
	private synchronized void searchOffline() {
		if (pluginEnabled && searchPlugin != null) {
			searchPlugin.searchOffline(nearSearchOption, pluginListener);
			return;
		}
		CldTask.execute(new Runnable() {

			public void run() {
				// The shared result is cleared under its own lock because the page loader fills it
				// under the same lock.
				synchronized (searchResult) {
					searchResult.clear();
				}
				// Replaces any search id left by an earlier online search.
				CldSearchUtils.searchId = "0";
				searchType = SearchType.OFFLINE;
				pageNum = nearSearchOption.pageNum;
				// 直接搜索需要转化为wPoint格式
				HPDefine.HPWPoint tmpLocation = new HPDefine.HPWPoint();
				if (nearSearchOption.location != null) {
					tmpLocation.x = (long) nearSearchOption.location.longitude;
					tmpLocation.y = (long) nearSearchOption.location.latitude;
				}
				poiSearchApi.cleanResult(6);
				poiSearchApi.switchOnline(0);

				// Two fixed keywords skip category matching and call searchNearbyDS with an empty
				// keyword. A radius of -1 becomes 10000 here and in the other offline calls.
				if ("\u95b0\u5d88\u63e3\u7ed4\ufffd".equals(nearSearchOption.keyword) || "\u95b0\u5d88\u63e3".equals(nearSearchOption.keyword)) {
					poiSearchApi.searchNearbyDS("", 0, tmpLocation,
							nearSearchOption.radius == -1 ? 10000 : nearSearchOption.radius);
				} else {
					String keywordTemp = nearSearchOption.keyword.trim();
					// Several fixed spellings are rewritten to one keyword before the category
					// lookup.
					if ("\u5a13\ue21a\u5f5b".equals(keywordTemp) || "\u942e\u4f78\u3054".equals(keywordTemp) || "\u5a13\ue21a\u5f5b \u942e\u4f78\u3054".equals(keywordTemp) || "\u5a13\ue21a\u5f5b\u942e\u4f78\u3054".equals(keywordTemp)) {
						keywordTemp = "\u5a13\ue21a\u5f5b\u9286\u4f7a\u721c\u6fb6\ufffd";
					}
					// 先去直接搜索中查找
					List<HPDefine.HPLongResult> hpLongResults = CldSearchUtils.getCategoryIdList(keywordTemp);
					// If the keyword matches no category, a known substring maps it to a broader
					// type, checked in the order listed, and the lookup is retried with that type.
					if (hpLongResults.size() == 0 && !TextUtils.isEmpty(keywordTemp)) {
						// 匹配规则一: 把离线小类向上取， 找到对应的大类
						String type = "";
						if (keywordTemp.contains("\u7f07\u5ea8\ue5e4")) {
							type = "\u7f07\u5ea8\ue5e4";
						} else if (keywordTemp.contains("\u95b0\u6391\u7c35") ||
								keywordTemp.contains("\u6d63\u5fd3\ue196")) {
							type = "\u95b0\u6391\u7c35";
						} else if (keywordTemp.contains("\u6fde\u53d8\u7bb0")) {
							type = "\u6fde\u53d8\u7bb0";
						} else if (keywordTemp.contains("\u9351\u9e3f\ue511")) {
							type = "\u9351\u9e3f\ue511";
						} else if (keywordTemp.contains("\u7490\ue160\u58bf")) {
							type = "\u7490\ue160\u58bf";
						} else if (keywordTemp.contains("\u9422\u71b8\u693f")) {
							type = "\u9422\u71b8\u693f";
						}
						if (!TextUtils.isEmpty(type)) {
							// 匹配规则一
							hpLongResults = CldSearchUtils.getCategoryIdList(type);
						}
					}
					// 如果直接搜索中有对应的type，使用直接搜索
					if (hpLongResults.size() > 1) {
						HPDefine.HPLongResult[] result = hpLongResults.toArray(new HPDefine.HPLongResult[hpLongResults.size()]);
						poiSearchApi.directSearchNearby(result, hpLongResults.toArray().length, "", 0,
								tmpLocation, nearSearchOption.radius == -1 ? 10000 : nearSearchOption.radius);
					} else {
						HPPOISearchAPI.HPPSTypeInfo typeId = null;
						String keyword = CldPoiNearSearch.this.keyword;
						if (hpLongResults.size() == 1 && hpLongResults.get(0) != null && hpLongResults.get(0).getData() > 0) {
							typeId = new HPPOISearchAPI.HPPSTypeInfo();
							typeId.ID = hpLongResults.get(0).getData();
							keyword = "";
						}
						// 离线搜索
						poiSearchApi.searchNearby(typeId, keyword, 0, tmpLocation, nearSearchOption.radius == -1 ? 10000:nearSearchOption.radius);
					}
				}

			}
		});
	}

	/**
	 * Loads engine items from startIndex up to, but not including, the smaller of totalCount and
	 * endIndex. For example, total 23 with range 20..30 reads items 20, 21 and 22.
	 */
	protected class HMISearchRunnable implements Runnable {
		private int startIndex;
		private int endIndex;

		public HMISearchRunnable(int startIndex, int endIndex) {
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		public void run() {
			synchronized (searchResult) {
				// 清空页面列表，整体POI共享
				searchResult.clear();
				searchResult.isOnlineData = false;
				CldLog.p("HMISearchRunnable  start" + startIndex);
				CldLog.p("HMISearchRunnable  end" + endIndex);
				// Clamping to totalCount stops reads past the engine's last item on the final
				// page.
				int curTotalCount = totalCount;
				if (totalCount >= endIndex) {
					curTotalCount = endIndex;
				}
				for (int i = startIndex; i < curTotalCount; i++) {
					HPPOISearchAPI.HPPOI hpPOI = new HPPOISearchAPI.HPPOI();
					HPPOISearchAPI.HPPOIDescription pPOIDescription = new HPPOISearchAPI.HPPOIDescription();
					// 获得记录
					poiSearchApi.getNARItem(i, 1, hpPOI, pPOIDescription);
					HPPOISearchAPI.HPPOIDetail pPOIDetails = new HPPOISearchAPI.HPPOIDetail();
					poiSearchApi.getDetailData(null, i, pPOIDetails, null);
					// Items with an empty name are skipped, so count can be less than the index
					// range.
					if (!TextUtils.isEmpty(hpPOI.Name)) {
						CldSearchSpec.CldPoiInfo tempPoi = CldBeanUtil.convertHppoi2PoiInfo(sysEnv, hpPOI, pPOIDescription, pPOIDetails, false,
								nearSearchOption.location);
						searchResult.pois.add(tempPoi);
					}
				}
				//当前页码和当前页容量
				if (nearSearchOption != null) {
					searchResult.setCurrentPageNum(nearSearchOption.pageNum);
					searchResult.setCurrentPageCapacity(nearSearchOption.pageCapacity);
				}
				boolean hasItems = searchResult.pois.size() > 0 || (searchResult.busLineResult != null && searchResult.busLineResult.buslines != null && searchResult.busLineResult.buslines.size() > 0);
				// pageNum only advances when the page produced POIs or bus lines, so an empty page
				// can be requested again.
				if (hasItems) {
					pageNum++;
				}
				searchResult.totalCount = totalCount;
				searchResult.count = searchResult.pois.size();
				hasMore = hasItems;
			}
			// The listener is called on the main thread after the lock is released; the result
			// object is shared, not copied.
			CldToolKit.runOnMainThreadAsync(new Runnable() {

				public void run() {
					if (poiSearchListener != null) {
						searchResult.keyword = keyword;
						poiSearchListener.onGetPoiSearchResult(0, searchResult);
					}
				}
			});
			CldLog.p("HMISearchRunnable  \u93bc\u6ec5\u50a8\u7f01\u64b4\u6f6b");
		}
	}

	/**
	 * Calls run() directly, so loading happens on the caller's thread, usually the engine callback
	 * thread.
	 */
	public synchronized void getLoadData(int startIndex, int endIndex) {
		new HMISearchRunnable(startIndex, endIndex).run();
	}

	/**
	 * With total 23 and capacity 10, pageNum 2 gives 20 < 23, so true; pageNum 3 gives 30, so
	 * false.
	 */
	public boolean isHaveMore() {
		int pageCapacity = nearSearchOption.pageCapacity;
		return totalCount > 0 && (pageNum * pageCapacity) < totalCount;
	}

	/**
	 * Only message 1034 is handled; it carries the total hit count and the downloaded count.
	 */
	private class CldEngineMsgListener implements ICldEngineMsgListener {

		public void onMessageReceive(int type, int data, int down) {
			if (type == 1034) {
				CldLog.p("\u935b\u3128\u7adf\u93bc\u6ec5\u50a8\u6769\u65bf\u6d16\u7f01\u64b4\u7049  total:" + data + ", download:" + down);
				CldPoiNearSearch.this.searchFinish(data, down);
			}
		}

		public boolean isNeedHandle(int messageId) {
			return 1034 == messageId;
		}
	}

	public void searchFinish(int total, int downloadNum) {
		setTotalCount(total);
		CldLog.p("\u935b\u3128\u7adf\u93bc\u6ec5\u50a8\u93bc\u6ec5\u50a8\u7f01\u64b4\u7049\u5bb8\u8e6d\u7b05\u675e\u754c\u6b91\u93ac\u7ed8\u669f  downLoadNum" + downloadNum);
		CldLog.p("\u935b\u3128\u7adf\u93bc\u6ec5\u50a8\u93bc\u6ec5\u50a8\u7f01\u64b4\u7049\u5bb8\u8e6d\u7b05\u675e\u754c\u6b91\u93ac\u7ed8\u669f  end" + (downloadNum - 1));
		// Page bounds come from pages already delivered. For example, pageNum 1 with capacity 10
		// loads items 10 to 19.
		int pageCapacity = nearSearchOption.pageCapacity;
		if (total > 0) {
			int startIndex = pageNum * pageCapacity;
			int endIndex = (pageNum + 1) * pageCapacity;
			getLoadData(startIndex, endIndex);
		} else { // 0 表示该范围里面没有搜索结果
			// A total of zero means no hits in range; the empty result is reported with code 0 on
			// the calling thread, not posted to the main thread.
			synchronized (searchResult) {
				searchResult.clear();
			}
			if (poiSearchListener != null) {
				poiSearchListener.onGetPoiSearchResult(0, searchResult);
			}
		}
	}

	/**
	 * Sends a fresh empty result holding only the keyword and pageNum, and blocks until the main
	 * thread has run the listener.
	 */
	private void notifyResult(final int code) {
		CldToolKit.runOnMainThreadSync(new Runnable() {

			public void run() {
				if (poiSearchListener != null) {
					CldSearchResult searchResult = new CldSearchResult();
					searchResult.keyword = keyword;
					searchResult.pageNum = pageNum;
					poiSearchListener.onGetPoiSearchResult(code, searchResult);
				}

			}
		});
	}

	/**
	 * Steps back one page on the stored option and searches again; reaching page 0 this way
	 * triggers reset.
	 */
	public void previous(CldOnPoiSearchResultListener listener) {
		if (nearSearchOption == null)
			throw new NullPointerException("please guarantee the field poiNearbySearchOption not be null");
		if (nearSearchOption.pageNum < 1)
			throw new IllegalArgumentException("current page number is already 0 (the first page)," + "please check");
		nearSearchOption.pageNum--;
		setOnPoiSearchListner(listener);
		searchNearby(nearSearchOption, 0, 0, false); // 注意，此处不需要重设value
	}

	/**
	 * Moves the option forward one page only if the last page had items; otherwise the same page
	 * is searched again.
	 */
	public void next(CldOnPoiSearchResultListener listener) {
		if (nearSearchOption == null)
			throw new NullPointerException("please guarantee the field poiNearbySearchOption not be null");
		if (hasMore) {
			nearSearchOption.pageNum++;
		}
		resetOnSearch = true;
		setOnPoiSearchListner(listener);
		searchNearby(nearSearchOption);
	}

	/**
	 * Receives online replies. A success replaces the shared result and updates paging; a failure
	 * may start the offline fallback.
	 */
	private class MyListener implements CldOnPoiSearchResultListener {

		public void onGetPoiSearchResult(int resultCode, CldSearchResult searchResult) {
			if (resultCode == 0 && searchResult != null) {
				if (searchResult instanceof CldSearchResult) {
					CldPoiNearSearch.this.searchResult = searchResult;
					CldPoiNearSearch.this.searchResult.isOnlineData = true;
					// For online data the result count becomes totalCount, which isHaveMore then
					// uses.
					totalCount = CldPoiNearSearch.this.searchResult.count;
					CldSearchUtils.searchId = CldPoiNearSearch.this.searchResult.search_id;
					if (CldPoiNearSearch.this.searchResult.pois != null && CldPoiNearSearch.this.searchResult.pois.size() > 0) {
						pageNum = nearSearchOption.pageNum + 1;
						hasMore = true;
					} else {
						hasMore = false;
					}
					CldPoiNearSearch.this.searchResult.pageNum = pageNum;
					// For plain search results, each sub-POI's distance is computed from the
					// search centre, with both positions cast to int.
					if (CldPoiNearSearch.this.searchResult.resultType == ProtSearch.SearchResultType.RESULT_SEARCH) {
						if (CldPoiNearSearch.this.searchResult.pois != null) {
							if (CldPoiNearSearch.this.searchResult.pois.size() > 0) {
								if (nearSearchOption != null && nearSearchOption.location != null) {
									for (CldSearchSpec.CldPoiInfo poiInfo : CldPoiNearSearch.this.searchResult.pois) {
										if (poiInfo != null && poiInfo.subPois != null && poiInfo.subPois.pois != null) {
											for (CldSearchSpec.CldPoiInfo tp : poiInfo.subPois.pois) {
												if (tp != null && tp.location != null) {
													tp.distance = (int) CldSearchUtils.getDistances((int) tp.location.longitude,
															(int) tp.location.latitude, (int) nearSearchOption.location.longitude,
															(int) nearSearchOption.location.latitude);
												}
											}
										}
									}
								}
							}
						}

					}
					CldPoiNearSearch.this.searchResult.keyword = keyword;
					CldPoiNearSearch.this.searchResult.pageNum = pageNum;
					if (poiSearchListener != null) {
						poiSearchListener.onGetPoiSearchResult(resultCode, CldPoiNearSearch.this.searchResult);
					}
				} else {
					if (poiSearchListener != null) {
						CldSearchResult searchResult1 = new CldSearchResult();
						searchResult1.keyword = keyword;
						CldPoiNearSearch.this.searchResult.pageNum = pageNum;
						poiSearchListener.onGetPoiSearchResult(-1, null);
					}
				}
			} else {
				// Falls back offline only for an online-to-offline search on page 0 with no
				// key-value list, a known location and offline map coverage; in every other case
				// the failure code goes to the caller.
				if (nearSearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE && pageNum == 0 && !hasKvList) {
					// 在线失败后<<<
					HPDefine.HPWPoint point = null;
					if (nearSearchOption.location != null) {
						point = new HPDefine.HPWPoint();
						point.x = (long) nearSearchOption.location.longitude;
						point.y = (long) nearSearchOption.location.latitude;
					}
					boolean isInsideMap = point != null && CldMapMgrUtil.isOfflineMapExist(point, null);
					if (isInsideMap) {
						searchOffline();
					} else {
						notifyResult(resultCode);
					}
				} else {
					notifyResult(resultCode);
				}
			}
		}
	}

	/**
	 * 获取当前页容量
	 * 
	 * @return
	 */
	public int getPageCapacity() {
		// Throws once destroy has nulled the option.
		if (nearSearchOption == null) {
			throw new NullPointerException("please guarantee in CldPoiNearSearch the field poiNearbySearchOption not be null");
		}
		return nearSearchOption.pageCapacity;
	}

	/**
	 * 设置周边搜索的插件
	 * 
	 * @param plugin
	 */
	public void setSearchPlugin(AbsPoiNearSearchPlugins plugin) {
		// The plugin listener is created once and reused across plugins. Non-empty POIs replace
		// the shared result, with page set to pageNum plus one. An error or an empty list is
		// reported as code 0 with an empty result.
		this.searchPlugin = plugin;
		if (searchPlugin != null && pluginListener == null) {
			pluginListener = new AbsPoiNearSearchPlugins.IPoiNearSearchListener() {

				public void onGetPois(int errorCode, List<CldSearchSpec.CldPoiInfo> pois, int totalCounts) {
					if (errorCode == 0 && pois != null && pois.size() > 0) {
						searchResult.clear();
						searchResult.pois.addAll(pois);
						searchResult.pageNum = pageNum + 1;
						searchResult.totalCount = totalCounts;
						searchResult.pageCapacity = getPageCapacity();
						CldToolKit.runOnMainThreadSync(new Runnable() {

							public void run() {
								if (poiSearchListener != null) {
									poiSearchListener.onGetPoiSearchResult(0, searchResult);
								}
							}

						});
					} else {
						notifyResult(0);
					}
				}
			};
		}
	}

	/**
	 * 启用搜索的插件
	 * 
	 * @param enabled
	 */
	public void setEnableSearchPlugin(boolean enabled) {
		// The plugin only runs when it is both enabled here and set through setSearchPlugin.
		this.pluginEnabled = enabled;
	}
}
