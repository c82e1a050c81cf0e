/*
 * Paged search along a route that runs either online through CldJourneySearchAPI or offline
 * through the HPPOISearchAPI engine, and falls back to offline when the first online page fails.
 * The constructor registers an engine message listener and an online-result listener, and destroy
 * removes them. searchJourney picks the path from searchPattern and searchType. Online replies
 * arrive in MyListener. An offline first page starts an engine search, and its completion message
 * (1037) reaches searchFinish, which reads one page of items into the shared searchResult. Later
 * offline pages read items from the engine by index through getLoadData. Both paths write pageNum,
 * totalCount and hasNextPage, which drive next, previous and isHaveMore.
 */
package com.belbetra.mapapi.search.journey;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.model.SearchType;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.api.CldJourneySearchAPI;
import com.belbetra.mapapi.search.app.api.CldJourneySearchOption;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

public class CldJourneySearch {
	private HPSysEnv sysEnv = null;
	private HPPOISearchAPI poiSearchApi = null;

	private int totalCount = 0;
	private String keyword = "";
	/**
	 * Which path served the current query. Later pages under SEARCH_ONLINE_TO_OFFLINE keep using
	 * it.
	 */
	private SearchType searchType = SearchType.ONLINE;
	private CldSearchResult searchResult = null;
	private CldOnPoiSearchResultListener resultListener = null;
	/**
	 * After a non-empty page, both paths set this one past the page delivered, so it counts the
	 * pages shown rather than the index being fetched.
	 */
	private int pageNum = 0;
	/**
	 * Nothing in this class reassigns it, so every search takes the SEARCH_ONLINE_TO_OFFLINE
	 * branch.
	 */
	private SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
	private CldEngineMsgListener engineListener = null;
	private CldJourneySearchOption searchOption = new CldJourneySearchOption();
	private CldJourneySearchAPI journeySearchApi = CldJourneySearchAPI.newInstance();
	private MyListener apiListener;
	/**
	 * True when the last page had items. next only advances the page number while it is true.
	 */
	private boolean hasNextPage = false;
	private boolean needsReload= true;
	
	private CldJourneySearch() {
		init();		
	}

	public void setOnPoiSearchListner(CldOnPoiSearchResultListener l) {
		resultListener = l;
	}

	public static CldJourneySearch newInstance() {
		return new CldJourneySearch();
	}

	
	public int getTotalCount() {
		return totalCount;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * The null checks make the listener registration happen once per instance, and the online
	 * API's replies are routed to MyListener.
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
			apiListener = new MyListener();
			journeySearchApi.setOnPoiSearchListner(apiListener);
		}
	}
	
	/**
	 * Afterwards searchResult and searchOption are null, and init runs only from the constructor,
	 * so nothing re-creates them.
	 */
	public void destroy() {
		sysEnv = null;
		poiSearchApi = null;
		CldEngine.getInstance().removeEngineListener(engineListener);
		engineListener = null;
		apiListener = null;
		journeySearchApi.destroy();
		searchResult = null;
		searchOption = null;
	}

	
	private void resetState() {
		needsReload = true;
		totalCount = 0;
		keyword = "";
		pageNum = 0;
	}
	
	public void searchJourney(CldJourneySearchOption option) {
		searchJourney(option, true);
	}
	
	public void searchJourney(CldJourneySearchOption option, final boolean needsReload) {
		this.needsReload = needsReload;
		searchOption = option;
		// The page number comes from the option, which next and previous change in place before
		// calling here.
		pageNum = searchOption.pageNum;
		if (pageNum == 0) {
			resetState();
		}
		keyword = searchOption.keyword;
		CldLog.p("pageNum =" + pageNum);
		switch (searchPattern) {
		case SEARCH_ONLINE:
			searchType = SearchType.ONLINE;
			journeySearchApi.searchJourney(option);
			break;
		case SEARCH_OFFLINE:
			searchType = SearchType.OFFLINE;
			searchOffline();
			break;
		// The first page always goes online. Later pages follow searchType. The fallback in
		// MyListener sets searchType to OFFLINE before calling searchOffline.
		case SEARCH_ONLINE_TO_OFFLINE:
			if (pageNum == 0) {
				searchType = SearchType.ONLINE;
				journeySearchApi.searchJourney(option);
			} else {
				if (searchType == SearchType.OFFLINE) {
					searchOffline();
				} else {
					journeySearchApi.searchJourney(option);
				}
			}
			break;

		default:
			break;
		}

	}
	

	/**
	 * Runs on CldTask. For page 0 it calls cleanResult and switchOnline(0) on the engine and then
	 * starts an along-route search chosen from the keyword. Those items arrive later through
	 * message 1037 and searchFinish. Any later page is read straight from the engine by index.
	 */
	private void searchOffline() {
		CldTask.execute(new Runnable() {

			@Override
			public void run() {
				pageNum = searchOption.pageNum;

				if (pageNum == 0) {
					poiSearchApi.cleanResult(7);
					poiSearchApi.switchOnline(0);
					// Two exact, untrimmed keywords start a route search with an empty keyword and
					// no category.
					if ("\u95b0\u5d88\u63e3\u7ed4\ufffd".equals(searchOption.keyword)
							|| "\u95b0\u5d88\u63e3".equals(searchOption.keyword)) {
						poiSearchApi.searchAlongRouteDS("", 0, searchOption.radius, searchOption.offLineRouteLength);
					} else {
						String keywordTmp = searchOption.keyword.trim();
						// Certain trimmed keywords, alone or joined with or without a space, are
						// replaced by one fixed keyword before the category lookup.
						if ("\u5a13\ue21a\u5f5b".equals(keywordTmp) || "\u942e\u4f78\u3054".equals(keywordTmp)
								|| "\u5a13\ue21a\u5f5b \u942e\u4f78\u3054".equals(keywordTmp) || "\u5a13\ue21a\u5f5b\u942e\u4f78\u3054".equals(keywordTmp)) {
							keywordTmp = "\u5a13\ue21a\u5f5b\u9286\u4f7a\u721c\u6fb6\ufffd";
						}
												
						List<HPDefine.HPLongResult> categoryList = new ArrayList<HPDefine.HPLongResult>();
					
						// For one of two keywords (one being atm in any case) with a non-empty
						// category list, ids are collected per category. For the first keyword, a
						// category with no ids is retried with that keyword appended.
						if (("\u9354\u72b3\u8865\u7ed4\ufffd".equals(keywordTmp)||"atm".equals(keywordTmp.toLowerCase()))&&searchOption.lstOfCatgory!=null&&searchOption.lstOfCatgory.size()>0){
							categoryList.clear();
							for (String category : searchOption.lstOfCatgory) {
								if(category!=null){
									List<HPDefine.HPLongResult> categoryResult = CldSearchUtils.getCategoryIdList(category);
									if(categoryResult!=null&&categoryResult.size()>0){
										categoryList.addAll(categoryResult);
									}else if("\u9354\u72b3\u8865\u7ed4\ufffd".equals(keywordTmp)){
										List<HPDefine.HPLongResult> categoryResultAtm = CldSearchUtils.getCategoryIdList(category+"\u9354\u72b3\u8865\u7ed4\ufffd");
										if(categoryResultAtm!=null&&categoryResultAtm.size()>0){
											categoryList.addAll(categoryResultAtm);
										}
									}
										
								}
								
							}								
						}
						// Falls back to the ids for the keyword itself when the categories gave
						// none.
						if(categoryList.size()==0){
							categoryList = CldSearchUtils.getCategoryIdList(keywordTmp);
						}
						 
						// Two more keywords are looked up through substitute keywords when still
						// no ids were found.
						if (categoryList.size() == 0) {
							if ("\u6901\u6130\u30ae".equals(keywordTmp)) {
								categoryList = CldSearchUtils.getCategoryIdList("\u7f07\u5ea8\ue5e4");
							} else if ("\u6d63\u5fd3\ue196".equals(keywordTmp)) {
								categoryList = CldSearchUtils.getCategoryIdList("\u95b0\u6391\u7c35");
							}
						}
						
						// With several ids the search is by the id array. With one positive id it
						// is by that type with an empty key. Otherwise the keyword field,
						// untrimmed and unsubstituted, is searched with no type.
						if (categoryList.size() > 1) {
							poiSearchApi.directSearchAlongRoute(categoryList.toArray((new HPDefine.HPLongResult[categoryList.size()])), categoryList.toArray().length, "", 0, searchOption.radius, searchOption.offLineRouteLength);
						} else if(categoryList.size() <=1 ){
							String searchKey = keyword;
							HPPOISearchAPI.HPPSTypeInfo info = null;
							if (categoryList.size() == 1) {
								if (categoryList.get(0) != null && categoryList.get(0).getData()>0) {
									 info = new HPPOISearchAPI.HPPSTypeInfo();									
									 info.ID = categoryList.get(0).getData();
									 searchKey = "";
								}
							}
						  
						    poiSearchApi.searchAlongRoute(info, searchKey,
									0, searchOption.radius, searchOption.offLineRouteLength);
						}
					}

				} else {
					int pageCapacity = searchOption.pageCapacity;
					// For example, page 3 with capacity 10 reads indexes 30 up to 40.
					getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
				}
			}
		});
	}

	/**
	 * Fills searchResult with engine items in the range from start up to end, capped at
	 * totalCount, then posts the result to resultListener on the main thread. getLoadData calls
	 * run directly, so it executes on the caller's thread.
	 */
	protected class HMISearchRunnable implements Runnable {
		private int start;
		private int end;

		public HMISearchRunnable(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			synchronized (searchResult) {
				searchResult.clear();
				CldLog.p("HMISearchRunnable  start" + start);
				CldLog.p("HMISearchRunnable  end" + end);
				// For example, start 20, end 30 and totalCount 25 read indexes 20 to 24.
				int realEnd = totalCount >= end ? end : totalCount;
				for (int i = start; i < realEnd; i++) {
					HPPOISearchAPI.HPPOI poi = new HPPOISearchAPI.HPPOI();
					HPPOISearchAPI.HPPOIDescription des = new HPPOISearchAPI.HPPOIDescription();
					poiSearchApi.getNARItem(i, 1, poi, des);
					
					HPPOISearchAPI.HPPOIDetail det = new HPPOISearchAPI.HPPOIDetail();
					
					poiSearchApi.getDetailData(null, i, det, null);
					// Items with an empty name are skipped, so a page can hold fewer than end
					// minus start entries.
					if (!TextUtils.isEmpty(poi.Name))
						searchResult.pois.add(CldBeanUtil.convertHppoi2PoiInfo(sysEnv, poi, des, det, false));
				}
				// A non-empty page advances pageNum and lets next move forward. An empty page
				// stops next from advancing.
				if(searchResult.pois.size() > 0 || (searchResult.busLineResult != null && searchResult.busLineResult.buslines != null 
						&& searchResult.busLineResult.buslines.size() > 0) ) {
					++pageNum;
					hasNextPage = true;
				} else {
					hasNextPage = false;
				}
				
				searchResult.count = totalCount;

				// Delivered with code 0 even when no items were read.
				CldToolKit.runOnMainThreadAsync(new Runnable() {

					@Override
					public void run() {
						if (resultListener != null) {
							resultListener.onGetPoiSearchResult(0, searchResult);
						}
					}
				});

				CldLog.p("HMISearchRunnable  \u93bc\u6ec5\u50a8\u7f01\u64b4\u6f6b");

			}
		}
	}

	/**
	 * pageNum already points one past the page shown. After page 0 (pageNum 1) with capacity 10
	 * and 25 results, 10 < 25 gives true. After page 2 (pageNum 3), 30 < 25 gives false.
	 */
	public boolean isHaveMore() {
		int pageCapacity = searchOption.pageCapacity;
		return  0 < totalCount && pageNum * pageCapacity < totalCount;
	}

	/**
	 * Called from the engine listener when the offline search ends. It records the total and reads
	 * the current page, or delivers an empty result tagged with the keyword when nothing was
	 * found. downLoadNum is only logged.
	 */
	public void searchFinish(int totalCount, int downLoadNum) {
		synchronized (searchResult) {
			setTotalCount(totalCount);
			CldLog.p("\u5a0c\u5757\ufffd\u65c0\u60b3\u7ef1\u3221\u60b3\u7ef1\u3222\u7ca8\u93cb\u6ec3\u51e1\u6d93\u5b2d\u6d47\u9428\u52ec\ufffd\u7ed8\u669f  downLoadNum" + downLoadNum);
			CldLog.p("\u5a0c\u5757\ufffd\u65c0\u60b3\u7ef1\u3221\u60b3\u7ef1\u3222\u7ca8\u93cb\u6ec3\u51e1\u6d93\u5b2d\u6d47\u9428\u52ec\ufffd\u7ed8\u669f  end" + (downLoadNum - 1));
			int pageCapacity = searchOption.pageCapacity;

			if (totalCount > 0) {
				// The read locks searchResult again inside this lock, which Java monitors allow
				// because they are reentrant.
				getLoadData(pageNum * pageCapacity, (pageNum + 1) * pageCapacity);
			} else {
				searchResult.clear();
				if (resultListener != null) {
					searchResult.keyword = keyword;
					resultListener.onGetPoiSearchResult(0, searchResult);
				}
			}
		}
	}

	public void getLoadData(int start, int end) {
		new HMISearchRunnable(start, end).run();
	}
	
	/**
	 * Reports failure as a fresh empty result with code 0 rather than as an error code.
	 */
	private void notifyEmptyResult() {
		if(resultListener!=null){
			resultListener.onGetPoiSearchResult(0, new CldSearchResult());
		}
	}
	
	public int getPageCapacity() {
		if (searchOption == null) {
			throw new NullPointerException("please guarantee in CldPoiNearSearch the field mPoiAlongRouteSearchOption not be null");
		}
		return searchOption.pageCapacity;
	}
	/**
	 * Requires pageNum of at least 1. When CldGuide.getRouteShape returns a list, it replaces the route
	 * points. Then steps back one page and searches with needsReload false.
	 */
	public void previous(CldOnPoiSearchResultListener resultListener) {
		if (searchOption == null) {
			throw new NullPointerException ("please guarantee the field CldJourneySearchOption not be null");
		}
		if(searchOption.pageNum < 1) {
			throw new IllegalArgumentException("current page number is already 1 (the first page),please check");
		}
		// 判断路径不为空情况设置路径接口
		ArrayList<LatLng> lstpts = CldGuide.getRouteShape(40, 30000);
		if(lstpts != null) {
			searchOption.setLatLngs(lstpts);
		}
		// Stepping back to page 0 goes through the first-page path, which resets the counters and,
		// under SEARCH_ONLINE_TO_OFFLINE, searches online again.
		searchOption.pageNum--;
		this.resultListener = resultListener;
		searchJourney(searchOption, false);
	}
	

	/**
	 * Refreshes the route points like previous and advances only if the last page had items. When
	 * hasNextPage is false, the same page is requested again.
	 */
	public void next(CldOnPoiSearchResultListener resultListener) {
		if (searchOption == null) {
			throw new NullPointerException ("please guarantee the field CldJourneySearchOption not be null");
		}
		// 判断路径不为空情况设置路径接口
		ArrayList<LatLng> lstpts = CldGuide.getRouteShape(40, 30000);
		if(lstpts != null) {
			searchOption.setLatLngs(lstpts);
		}
		if (hasNextPage) {
			searchOption.pageNum++;			
		}
		this.resultListener = resultListener;
		needsReload = true;
		searchJourney(searchOption);
		
	}
	
	/**
	 * Receives every online reply and updates the paging state before forwarding the reply to the
	 * caller's listener.
	 */
	private class MyListener implements CldOnPoiSearchResultListener {

		@Override
		public void onGetPoiSearchResult(int errCode, CldSearchResult result) {
			if (0 == errCode && result != null) {
				if (result instanceof CldSearchResult) {
					totalCount = result.count;
					if(result.pois != null && result.pois.size() > 0) {
						// For example, page 1 with items sets pageNum to 2, and 2 is reported as
						// result.pageNum.
						pageNum = searchOption.pageNum + 1;
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
					result.pageNum = pageNum;
					if (resultListener != null) {
						resultListener.onGetPoiSearchResult(errCode, result);						
					}
				} else {
					if (resultListener != null) {
						resultListener.onGetPoiSearchResult(-1, null);
					}
				}

			} else {
				// On an error or null result, a failed first page under SEARCH_ONLINE_TO_OFFLINE
				// is retried offline. Any other failure reports an empty result.
				if (searchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE) {
					if (pageNum == 0) {
						searchType = SearchType.OFFLINE;
						searchOffline();
					} else {
						notifyEmptyResult();
					}
				} else {
					notifyEmptyResult();
				}

			}
		}

	}

	/**
	 * 处理沿途离线搜索结束消息（消息ID 1037）
	 */
	private class CldEngineMsgListener implements ICldEngineMsgListener {

		@Override
		public void onMessageReceive(int msgId, int total, int downloadNum) {
			if (1037 == msgId) {
				CldLog.p("\u5a0c\u5757\ufffd\u65c0\u60b3\u7ef1\u3223\u7e51\u9365\u70b5\u7ca8\u93cb\ufffd  total:" + total + ", download:" + downloadNum);
				searchFinish(total, downloadNum);
			}

		}

		@Override
		public boolean isNeedHandle(int msgId) {
			return 1037 == msgId;
		}

	}
	

}
