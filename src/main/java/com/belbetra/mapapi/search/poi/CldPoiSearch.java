/*
 * Wraps the platform POI search behind one object. Each public search entry fills in its specific
 * option, uses the map centre when the location is missing, converts the option to a common
 * CldPoiSearchOption and calls doSearch with a mode number that later paging reuses. doSearch
 * sends the request to a plugin, the online API or the offline searcher, depending on the plugin
 * flag and the option's search pattern. Online replies arrive in MyListener, which computes
 * distances and tracks paging. When the first page fails in online-to-offline mode, it falls back
 * to K-code reverse geocoding or an offline search. Options, page number, keyword, result and
 * search type are instance state shared by all these paths, so a new search overwrites the
 * previous one's; destroy clears them and unregisters the listeners.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.model.SearchType;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.mapapi.search.app.api.AbsPoiSearchPlugins;
import com.belbetra.mapapi.search.app.api.CldOfflinePoiSearch;
import com.belbetra.mapapi.search.app.api.CldOnPoiDetailSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiBoundSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiDetailOption;
import com.belbetra.mapapi.search.app.api.CldPoiRecommandOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchAPI;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSmartSearchOption;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchGeo;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldNumber;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.List;

/**
 * 
 * 功能：POI检索接口类
 * 
 */
public class CldPoiSearch {

	/**
	 * Registered with cldPoiSearchApi in init, so every online list reply goes through MyListener
	 * before it reaches the caller's listener.
	 */
	private MyListener poiSearchListener;
	private MyDetailListener poiDetailListener;
	private HPPOISearchAPI poiSearchApi = null;
	/**
	 * Last delivered result. getSearchResult and doSearch create it lazily, and MyListener and
	 * buildRgeoResult replace it. The offline and plugin listeners refill it in place.
	 */
	private CldSearchResult searchResult = null;
	/**
	 * Keyword of the current search, copied into every result and error result handed to the
	 * caller.
	 */
	private String keyword = "";
	private CldOnPoiSearchResultListener onPoiSearchResultListener = null;
	private CldOnPoiDetailSearchResultListener onPoiDetailSearchResultListener = null;
	private CldEngineMsgListener engineMsgListener;
	/**
	 * Common option built from whichever specific option was used last; previous, next and
	 * setPageNum change its pageNum and search with it again.
	 */
	private CldPoiSearchOption poiSearchOption = null;
	private CldPoiSmartSearchOption smartSearchOption = null;
	private CldPoiCitySearchOption citySearchOption = null;
	private CldPoiBoundSearchOption boundSearchOption = null;
	/**
	 * doSearch sets this to the requested page, and a successful online or plugin reply sets it to
	 * the requested page plus one. For example, page 0 succeeding leaves 1.
	 */
	private int pageNum = 0;
	/**
	 * Total reported by the last successful online or plugin reply; isHaveMore compares against
	 * it.
	 */
	private int totalCount = 0;
	/**
	 * ONLINE when the online API is used, OFFLINE after searchOffline or K-code handling. On later
	 * pages in online-to-offline mode, it keeps the search on the source that served the first
	 * page.
	 */
	private SearchType searchType = SearchType.ONLINE;
	private SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE_TO_OFFLINE;
	private HPSysEnv hpSysEnv = null;
	private boolean unusedFlag = false;
	private String roadName = "";
	/**
	 * Makes requestPositionInfo run once per K-code lookup, whether the road callback or a
	 * non-zero return from getRoadByPoint triggers it.
	 */
	private boolean kcodeResolved = false;
	/**
	 * Page range given to the three-argument overloads; the single-option overloads reset both
	 * ends to -1.
	 */
	private int searchPageBegin = 0;
	private int searchPageEnd = 0;
	/**
	 * True when the current option carries key-value filters; this turns off the first-page
	 * offline and K-code fallback in MyListener.
	 */
	private boolean hasKvFilters = false;
	private CldPoiSearchAPI cldPoiSearchApi = CldPoiSearchAPI.newInstance();
	/**
	 * Values: 1 city, 2 smart bound, 3 bound, 4 horizontal city.
	 */
	private int searchMode;// 检索方式，翻页时沿用
	/**
	 * Set by MyListener and the plugin listener when a page brought POIs; next only moves to the
	 * following page while it is true.
	 */
	private boolean hasNextPage = false;
	/**
	 * True for new searches and next, false for previous.
	 */
	private boolean pageChanged = true;
	private AbsPoiSearchPlugins searchPlugin = null;
	private AbsPoiSearchPlugins.IPoiSearchListener pluginResultListener;
	/**
	 * Given to the offline searcher; it forwards offline results to the caller on the main thread
	 * after copying the POIs into searchResult.
	 */
	private CldOnPoiSearchResultListener innerResultListener = null;
	/**
	 * doSearch routes to the plugin only when both this flag is set and searchPlugin is non-null.
	 */
	private boolean pluginEnabled;

	public CldPoiSearch() {
		init();
	}

	/**
	 * 创建搜索实例
	 * 
	 * @return
	 */
	public static CldPoiSearch newInstance() {
		return new CldPoiSearch();
	}

	private void init() {
		// The hpSysEnv check runs the setup once per instance; destroy sets hpSysEnv back to null.
		if (hpSysEnv == null) {
			hpSysEnv = CldNvBaseEnv.getHpSysEnv();
			poiSearchApi = hpSysEnv.getPOISearchAPI();
			// Each instance keeps its own listener, so destroy removes the one registered here.
			engineMsgListener = new CldEngineMsgListener();
			// The same listener object is removed in destroy, so the field must not be replaced
			// between these calls.
			CldEngine.getInstance().registEngineListener(engineMsgListener);
			poiSearchListener = new MyListener();
			poiDetailListener = new MyDetailListener();
			// Both API callbacks go to the inner listeners. Those read onPoiSearchResultListener
			// when a reply arrives, so the caller's listener can be set or changed after init.
			cldPoiSearchApi.setOnPoiSearchListner(poiSearchListener);
			cldPoiSearchApi.setOnPoiDetailSearchListner(poiDetailListener);
			innerResultListener = new CldOnPoiSearchResultListener() {
				@Override
				public void onGetPoiSearchResult(final int resultCode,
						final CldSearchResult searchResult) {
					CldToolKit.runOnMainThreadSync(new Runnable() {
						@Override
						public void run() {
							if (onPoiSearchResultListener != null) {
								// Refills the pois of the existing result object rather than
								// assigning a new one, so the object returned by getSearchResult
								// stays the same instance.
								CldPoiSearch.this.searchResult.clear();
								CldPoiSearch.this.searchResult.pois
										.addAll(searchResult.pois);
								onPoiSearchResultListener.onGetPoiSearchResult(
										resultCode, searchResult);
							}
						}
					});
				}
			};
		}
	}

	/**
	 * 检索结果
	 * 
	 * @return 结果实体对象
	 */
	public CldSearchResult getSearchResult() {
		// Created on demand, so callers get an empty result instead of null before the first
		// search.
		if (null == searchResult) {
			searchResult = new CldSearchResult();
		}
		return searchResult;
	}

	/**
	 * 检索的结果回调接口，异步获取结果数据。
	 * 
	 * @param poiListener
	 *            poi 检索结果回调监听
	 */
	public void setOnPoiSearchListner(CldOnPoiSearchResultListener poiListener) {
		// Only stored here; it is read when a reply arrives, so replacing it also redirects
		// replies to searches already in flight, as next and previous do.
		onPoiSearchResultListener = poiListener;
	}

	/**
	 * 详情检索的结果回调接口，异步获取结果数据。
	 * 
	 * @param poiListener
	 *            poi 详情检索回调监听
	 */
	public void setOnPoiDetailSearchListner(
			CldOnPoiDetailSearchResultListener poiListener) {
		onPoiDetailSearchResultListener = poiListener;
	}

	public SearchType getCurrentSearchType() {
		return searchType;
	}

	/**
	 * 
	 * @return
	 */
	public CldPoiSearchOption getPoiSearchOption() {
		return poiSearchOption;
	}

	public CldPoiSmartSearchOption getPoiSmartSearchOption() {
		return smartSearchOption;
	}

	public CldPoiCitySearchOption getPoiCitySearchOption() {
		return citySearchOption;
	}

	public CldPoiBoundSearchOption getPoiAreaSearchOption() {
		return boundSearchOption;
	}

	/**
	 * 获取查询的page数
	 * 
	 * @return 查询交互页码
	 */
	public int getPageNum() {
		return pageNum;
	}

	/**
	 * 获取查询返回的poi点总数
	 * 
	 * @return 查询结果总数
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 释放检索实例，该接口调用之后，不再支持检索以及检索的结果回调，防止内存泄露，建议不使用该实例的时候尽量调用该接口进行释放。
	 */
	public void destroy() {
		// Unregisters the engine listener and releases the API before the references are dropped,
		// so no further callbacks reach this instance.
		CldEngine.getInstance().removeEngineListener(engineMsgListener);
		cldPoiSearchApi.destroy();

		this.poiSearchListener = null;
		this.poiDetailListener = null;
		this.engineMsgListener = null;
		this.poiSearchApi = null;
		this.hpSysEnv = null;
		this.searchResult = null;
		this.poiSearchOption = null;
		this.smartSearchOption = null;
		this.citySearchOption = null;
		this.boundSearchOption = null;
		this.keyword = "";
	}

	/**
	 * 城市内检索（横向检索）.
	 * 
	 * @throws NullPointerException
	 *             option对象为空
	 * @param option
	 *            城市检索参数
	 */
	public void searchJustPOI(CldPoiCitySearchOption option) {
		// Sets both range ends to -1 for a plain search; the overload below stores an explicit
		// range instead.
		resetSearchRange();
		if (option != null) {
			// This flag is what makes mode 4 a horizontal search; it is written onto the caller's
			// option object.
			option.isHorizontal = true;
		}
		citySearchOption = option;
		// Changes the caller's option in place: a location with either coordinate at zero is
		// replaced by the map centre.
		citySearchOption.location = withMapCenterIfEmpty(citySearchOption.location);
		poiSearchOption = toCitySearchOption(citySearchOption);
		search2(poiSearchOption, 4);
	}

	public void searchJustPOI(CldPoiCitySearchOption option,
			final int beginPageNum, final int endPageNum) {
		// Stores the requested page range instead of resetting it; the rest matches the
		// single-option form.
		searchPageBegin = beginPageNum;
		searchPageEnd = endPageNum;
		if (option != null) {
			option.isHorizontal = true;
		}
		citySearchOption = option;
		citySearchOption.location = withMapCenterIfEmpty(citySearchOption.location);
		poiSearchOption = toCitySearchOption(citySearchOption);
		search2(poiSearchOption, 4);
	}

	/**
	 * 城市内检索.
	 * 
	 * @throws NullPointerException
	 *             option对象为空
	 * @param option
	 *            城市检索参数
	 * 
	 */
	public void searchInCity(CldPoiCitySearchOption option) {
		// Mode 1: plain city search, with isHorizontal left as the caller set it.
		resetSearchRange();
		citySearchOption = option;
		citySearchOption.location = withMapCenterIfEmpty(citySearchOption.location);
		poiSearchOption = toCitySearchOption(citySearchOption);
		search2(poiSearchOption, 1);
	}

	public void searchInCity(CldPoiCitySearchOption option,
			final int beginPageNum, final int endPageNum) {
		// Same as searchInCity but keeps the given page range.
		searchPageBegin = beginPageNum;
		searchPageEnd = endPageNum;
		citySearchOption = option;
		citySearchOption.location = withMapCenterIfEmpty(citySearchOption.location);
		poiSearchOption = toCitySearchOption(citySearchOption);
		search2(poiSearchOption, 1);
	}

	/**
	 * 在限定范围内进行检索。
	 * 
	 * @param option
	 *            边界检索参数
	 * @throws NullPointerException
	 *             检索参数对象为空
	 */
	public void searchInCityByBound(CldPoiSmartSearchOption option) {
		resetSearchRange();
		// A request for TX data is kept only while the map scale index is at most 9. For example,
		// index 12 turns it off. The caller's option keeps the changed value.
		if (option.searchTXData) {// 仅在比例尺级别不大于9时检索TX数据
			option.searchTXData = CldNvBaseEnv.getHpSysEnv().getMapView()
					.getScaleIndex() <= 9;
		}
		smartSearchOption = option;
		smartSearchOption.location = withMapCenterIfEmpty(smartSearchOption.location);
		poiSearchOption = toSmartSearchOption(smartSearchOption);
		search2(poiSearchOption, 2);
	}

	public void searchInCityByBound(CldPoiSmartSearchOption option,
			final int beginPageNum, final int endPageNum) {
		// Keeps the given page range; otherwise the same as the single-option form.
		searchPageBegin = beginPageNum;
		searchPageEnd = endPageNum;
		if (option.searchTXData) {// 仅在比例尺级别不大于9时检索TX数据
			option.searchTXData = CldNvBaseEnv.getHpSysEnv().getMapView()
					.getScaleIndex() <= 9;
		}
		smartSearchOption = option;
		smartSearchOption.location = withMapCenterIfEmpty(smartSearchOption.location);
		poiSearchOption = toSmartSearchOption(smartSearchOption);
		search2(poiSearchOption, 2);
	}

	/**
	 * 
	 * @param option
	 *            边界检索参数
	 * @throws NullPointerException
	 *             检索参数对象为空
	 */
	public void searchInBound(CldPoiBoundSearchOption option) {
		// The option is stored and converted before validation, so an invalid bound still replaces
		// poiSearchOption even though no search starts and no callback fires.
		resetSearchRange();
		boundSearchOption = option;
		boundSearchOption.location = withMapCenterIfEmpty(boundSearchOption.location);
		poiSearchOption = toBoundSearchOption(boundSearchOption);
		if (isBoundOptionValid(boundSearchOption)) {
			search2(poiSearchOption, 3);
		} else {
			CldLog.e("searchInBound option error");
		}
	}

	public void searchInBound(CldPoiBoundSearchOption option,
			final int beginPageNum, final int endPageNum) {
		// Keeps the given page range; invalid bounds are only logged here too.
		searchPageBegin = beginPageNum;
		searchPageEnd = endPageNum;
		boundSearchOption = option;
		boundSearchOption.location = withMapCenterIfEmpty(boundSearchOption.location);
		poiSearchOption = toBoundSearchOption(boundSearchOption);
		if (isBoundOptionValid(boundSearchOption)) {
			search2(poiSearchOption, 3);
		} else {
			CldLog.e("searchInBound option error");
		}
	}

	/**
	 * 判断边界检索参数是否有效
	 * 
	 * @param boundSearchOption
	 * @return
	 */
	private boolean isBoundOptionValid(CldPoiBoundSearchOption boundSearchOption) {
		// A bound is usable only when the option, its bounds and both corners are non-null.
		if (boundSearchOption == null
				|| boundSearchOption.latLngBounds == null
				|| boundSearchOption.latLngBounds.northeast == null
				|| boundSearchOption.latLngBounds.southwest == null) {
			return false;
		}
		return true;
	}

	/**
	 * 查找指定poi的具体信息，结果在setOnPoiDetailSearchListner设定的监听中返回
	 * 
	 * @param option
	 *            poi详情参数
	 */
	public void searchPOIDetail(CldPoiDetailOption option) {
		// Goes straight to the API; the reply comes back through MyDetailListener.
		cldPoiSearchApi.searchPOIDetail(option);
	}

	/**
	 * 执行搜索
	 * 
	 * @param searchOpt
	 *            搜索参数
	 */
	private void search2(CldPoiSearchOption searchOpt, int searchMode) {
		// Entry for new searches and next; marks the request as a page change.
		doSearch(searchOpt, searchMode, true);
	}

	private void doSearch(CldPoiSearchOption searchOpt, int searchMode,
			boolean pageChanged) {
		// 记录检索方式，用于翻页
		this.searchMode = searchMode;
		// Stored before the plugin check, so paging works for plugin searches too.
		poiSearchOption = searchOpt;
		searchPattern = poiSearchOption.searchPattern;

		if (poiSearchOption.lstOfKv != null
				&& poiSearchOption.lstOfKv.size() > 0) {
			hasKvFilters = true;
		} else {
			hasKvFilters = false;
		}
		// Requested page; online-to-offline mode uses zero here to mean first page.
		pageNum = poiSearchOption.pageNum;
		this.pageChanged = pageChanged;

		// Created before the plugin call because the plugin listener writes into this object.
		if (null == searchResult) {
			searchResult = new CldSearchResult();
		}
		keyword = poiSearchOption.keyword;

		/************* search by plugin ***************/
		if (pluginEnabled && searchPlugin != null) {
			searchPlugin.search(searchOpt, pluginResultListener);
			return;
		}
		/***********************************************/

		switch (searchPattern) {
		case SEARCH_ONLINE:
			searchType = SearchType.ONLINE; // 在线
			searchByType(searchMode);
			break;
		case SEARCH_OFFLINE:
			// Pure offline search, with notify false and no carried error code.
			searchOffline(0, false, "");
			break;
		case SEARCH_ONLINE_TO_OFFLINE:
			// Only the first page chooses between online and offline; later pages follow
			// searchType.
			if (pageNum == 0) {
				boolean onlineFlag = true;
				// Offline shortcut applies only when there is no network, the mode is a city
				// search (1 or 4) and the city field is numeric.
				if (!CldPhoneNet.isNetConnected()
						&& (searchMode == 1 || searchMode == 4)
						&& (null != this.citySearchOption && SearchUtils.isNumeric(citySearchOption.city))) {
					// 无网络检查离线地图是否存在，存在则不进行在线联网操作，直接离线检索
					int cityCode = CldNumber.parseInt(citySearchOption.city,
							10000);
					HPDefine.HPLongResult result = new HPDefine.HPLongResult();
					result.setData(cityCode);
					// If the offline map for that city code exists, the offline search runs and
					// the online request is skipped.
					if (CldMapMgrUtil.isOfflineMapExist(null, result)) {
						searchOffline(0, false, "");
						onlineFlag = false;
					}
				}
				
				if (onlineFlag) {
					searchType = SearchType.ONLINE; // 在线
					searchByType(searchMode);
				}
			} else {
				// For example, if page 0 failed online and fell back offline, searchType is
				// OFFLINE and the next page is searched offline as well.
				if (searchType == SearchType.OFFLINE) {
					searchOffline(0, false, "");
				} else {
					searchByType(searchMode);
				}
			}

			break;
		}
	}

	/**
	 * Modes 1 and 4 both use searchInCity. Mode 4 differs only by the isHorizontal flag already
	 * set on citySearchOption. In modes 2 and 3, an argument exception is printed and reported
	 * as a failure with code -1.
	 */
	private void searchByType(int searchMode) {
		// Each branch reads pageNum from the matching specific option, so that option must have
		// been set by the matching entry method.
		if (searchMode == 1) {
			pageNum = citySearchOption.pageNum;
			cldPoiSearchApi.searchInCity(citySearchOption);
		} else if (searchMode == 2) {
			pageNum = smartSearchOption.pageNum;
			try {
				cldPoiSearchApi.searchInBound(smartSearchOption);
			} catch (IllegalSearchArgumentException e) {
				e.printStackTrace();
				notifySearchFailure(-1);
			}
		} else if (searchMode == 3) {
			pageNum = boundSearchOption.pageNum;
			try {
				cldPoiSearchApi.searchInBound(boundSearchOption);
			} catch (IllegalSearchArgumentException e) {
				e.printStackTrace();
				notifySearchFailure(-1);
			}
		} else if (searchMode == 4) {
			pageNum = citySearchOption.pageNum;
			cldPoiSearchApi.searchInCity(citySearchOption);
		}
	}

	/**
	 * 关键字为K码时，先取附近道路名，再查询位置信息生成逆地理结果
	 */
	private void searchByKcode() {
		// Only keywords recognised as K codes are handled; anything else returns without a
		// callback.
		if (!CldSearchUtils.isKcode(keyword)) {
			return;
		}
		roadName = "";
		// Spaces are removed before conversion, so a code typed with spaces resolves to the same
		// point.
		final HPDefine.HPWPoint point = CldCoordUtil.kcodeToCLD(keyword.trim()
				.replaceAll(" ", ""));
		// Marked offline because the result is built locally, not from the online search.
		searchType = SearchType.OFFLINE;
		kcodeResolved = false;
		// Both the callback and a non-zero return can start the position lookup; kcodeResolved
		// lets only the first one through.
		if (CldSearchUtils.getRoadByPoint(point, 200,
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int returnCode,
							int distanceToRoad, String roadName, int distance) {
						// An empty road name leaves roadName empty, and buildRgeoResult then uses
						// its default name.
						if (!TextUtils.isEmpty(roadName)) {
							CldPoiSearch.this.roadName = roadName;
						}
						if (!kcodeResolved) {
							kcodeResolved = true;
							requestPositionInfo();
						}
					}
				}) != 0) {
			if (!kcodeResolved) {
				kcodeResolved = true;
				requestPositionInfo();
			}
		}
	}

	private void requestPositionInfo() {
		// Recomputes the point from the keyword rather than receiving it, so keyword must not
		// change between the two steps.
		final HPDefine.HPWPoint point = CldCoordUtil.kcodeToCLD(keyword.trim()
				.replaceAll(" ", ""));
		CldPositonInfos cldPositonInfos = new CldPositonInfos(
				CldPositonInfos.PositionType.POSITION_ALL, point, false,
				new CldPositonInfos.PositionListener() {

					@Override
					public void onPositionCallBack(CldPositonInfos.PositionInfor infor,
							boolean isSuccess) {
						// A failed lookup or a non-positive district id builds the result with
						// district 0 and empty names.
						if (isSuccess && infor.districtId > 0) {
							buildRgeoResult(infor.districtId,
									infor.districtName, infor.poiName, point);
						} else {
							buildRgeoResult(0, "", "", point);
						}
					}
				});
		cldPositonInfos.getPositionInfos(true, false);
	}

	private void buildRgeoResult(int districtId, String districtName,
			String poiName, HPDefine.HPWPoint point) {
		String name = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
		String address = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
		// Without a road, only the address can change, to the district name. With a road, the name
		// becomes the road. For example, road set, poiName empty and district set gives name =
		// road and address = district; a non-empty poiName gives an address built around poiName.
		if (TextUtils.isEmpty(this.roadName)) {
			if (!TextUtils.isEmpty(districtName)) {
				address = districtName;
			}
		} else {
			name = this.roadName;
			if (TextUtils.isEmpty(poiName)) {
				if (!TextUtils.isEmpty(districtName)) {
					address = districtName;
				}
			} else {
				address = "\u9366\ufffd" + poiName + "\u95c4\u52ee\u7e4e";
			}
		}
		CldSearchSpec.CldPoiInfo poi = new CldSearchSpec.CldPoiInfo();
		poi.location.longitude = point.x;
		poi.location.latitude = point.y;
		poi.name = name;
		poi.address = address;
		poi.uid = String.valueOf(0);
		// Distance uses the two-argument form of getDistances with the point's coordinates.
		poi.distance = (int) CldSearchUtils.getDistances((int) point.x, (int) point.y);

		CldSearchGeo.CldRGeoItem rgeo = new CldSearchGeo.CldRGeoItem();

		rgeo.pois.add(poi);
		ProtCommon.PCD pcd = new ProtCommon.PCD();
		pcd.adcode = districtId;
		pcd.district = districtName;
		// The parent of the district supplies the city name. For most parents, the grandparent
		// supplies the province; the parent ids listed below leave the province empty.
		long parentId = CldSearchUtils.getParentDistrictID(hpSysEnv, districtId);
		String cityName = CldSearchUtils.getDistrictName(hpSysEnv, (int) parentId);
		pcd.province = "";
		if (parentId != 10000 && parentId != 20000 && parentId != 30000
				&& parentId != 40000 && parentId != 853000 && parentId != 852000) {
			long pp = CldSearchUtils.getParentDistrictID(hpSysEnv, (int) parentId);
			pcd.province = CldSearchUtils.getDistrictName(hpSysEnv, (int) pp);
		}
		pcd.city = cityName;
		rgeo.pcd = pcd;
		rgeo.xy.longitude = point.x;
		rgeo.xy.latitude = point.y;
		// Replaces the stored result with a one-POI reverse-geocode result marked offline, holding
		// the same POI and district data as the rgeo item.
		searchResult = new CldSearchResult();
		searchResult.keyword = keyword;
		searchResult.rgeo = rgeo;
		searchResult.resultType = ProtSearch.SearchResultType.RESULT_RGEO;
		poi.pcd = pcd;
		searchResult.pois.add(poi);
		searchResult.count = 1;
		searchResult.isOnlineData = false;

		// Reported with code 0 even when the position lookup failed, since a result is always
		// built.
		CldToolKit.runOnMainThreadSync(new Runnable() {
			@Override
			public void run() {
				if (onPoiSearchResultListener != null) {
					onPoiSearchResultListener.onGetPoiSearchResult(0,
							searchResult);
				}
			}
		});
	}

	/**
	 * 执行离线检索
	 */
	private void searchOffline(int resultCode, boolean notify,
			String resultMessage) {
		// The offline searcher receives the online error code and message. notify is true only on
		// the MyListener fallback path.
		searchType = SearchType.OFFLINE;
		CldOfflinePoiSearch.getInstance().search(poiSearchOption,
				innerResultListener, resultCode, resultMessage, notify);
	}

	/**
	 * 根据检索结果判断是否还有更多结果
	 * 
	 * @return
	 */
	public boolean isHaveMore() {
		// Reads poiSearchOption, so call only after a search. For example, pageNum 1, capacity 10
		// and totalCount 25 gives 10 < 25, so there is more; with totalCount 0 it is always false.
		int capacity = poiSearchOption.pageCapacity;
		if (totalCount > 0) {
			int curCount = pageNum * capacity;
			return curCount < totalCount;
		}
		return false;
	}

	/**
	 * 发起猜你想要POI检索
	 * 
	 * @param option
	 *            猜你想要
	 * @param onPoiSearchResultListener
	 * 
	 * @see OnPoiSearchResultListener
	 */
	public void searchRecommend(CldPoiRecommandOption option,
			final OnPoiSearchResultListener onPoiSearchResultListener) {
		// Coordinates are cut to int.
		ProtCommon.GeoPoint pt = new ProtCommon.GeoPoint();
		pt.x = (int) option.location.longitude;
		pt.y = (int) option.location.latitude;
		CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		param.keyword = option.keyword;
		param.center = pt;
		// The start offset is page times capacity. For example, page 2 with capacity 20 gives
		// start 40 and count 20.
		param.start = option.pageNum * option.pageCapacity;
		param.count = option.pageCapacity;
		param.searchFrom = option.searchFrom;
	}

	/**
	 * 设置poi检索的page num
	 * 
	 * @param pageNum
	 *            页码
	 */
	public void setPageNum(int pageNum) {
		// Writes every non-null option, because doSearch reads poiSearchOption but searchByType
		// reads the mode's specific option.
		if (null != poiSearchOption) {
			poiSearchOption.pageNum = pageNum;
		}
		if (null != smartSearchOption) {
			smartSearchOption.pageNum = pageNum;
		}
		if (null != citySearchOption) {
			citySearchOption.pageNum = pageNum;
		}
		if (null != boundSearchOption) {
			boundSearchOption.pageNum = pageNum;
		}
	}

	/**
	 * Sends a new, otherwise empty result carrying only the keyword, on the main thread.
	 */
	private void notifySearchFailure(final int resultCode) {
		CldToolKit.runOnMainThreadSync(new Runnable() {
			@Override
			public void run() {
				if (onPoiSearchResultListener != null) {
					CldSearchResult errorResult = new CldSearchResult();
					errorResult.keyword = keyword;
					onPoiSearchResultListener.onGetPoiSearchResult(resultCode,
							errorResult);
				}
			}
		});
	}

	/**
	 * A null option yields a default CldPoiSearchOption. List fields are assigned by reference, so
	 * the common and city options share the same list objects.
	 */
	private CldPoiSearchOption toCitySearchOption(CldPoiCitySearchOption option) {
		CldPoiSearchOption searchOption = new CldPoiSearchOption();
		if (option == null) {
			return searchOption;
		}
		searchOption.city = option.city;
		searchOption.cityTX = option.cityTX;
		searchOption.pageCapacity = option.pageCapacity;
		searchOption.pageNum = option.pageNum;
		searchOption.keyword = option.keyword;
		searchOption.searchFrom = option.searchFrom;
		searchOption.lstOfCatgory = option.lstOfCatgory;
		searchOption.isRoutEnd = option.isRoutEnd;
		searchOption.lstOfKv = option.lstOfKv;

		searchOption.menu = option.menu;
		searchOption.noJump = option.noJump;
		searchOption.isAutoExpand = option.isAutoExpand;
		searchOption.isHorizontal = option.isHorizontal;
		searchOption.searchPattern = option.searchPattern;
		searchOption.location = withMapCenterIfEmpty(option.location);
		searchOption.searchTXData = option.searchTXData;

		// Also updates the instance keyword and pageNum, ahead of doSearch doing the same.
		keyword = option.keyword;
		pageNum = option.pageNum;

		return searchOption;
	}

	/**
	 * Null yields a default option. City is blanked while bounds, routing and bus-line flags are
	 * carried over.
	 */
	private CldPoiSearchOption toSmartSearchOption(
			CldPoiSmartSearchOption option) {
		CldPoiSearchOption searchOption = new CldPoiSearchOption();
		if (option == null) {
			return searchOption;
		}
		searchOption.pageCapacity = option.pageCapacity;
		searchOption.pageNum = option.pageNum;
		searchOption.keyword = option.keyword;
		searchOption.city = "";
		searchOption.cityTX = option.cityTX;
		searchOption.latLngBounds = option.latLngBounds;
		searchOption.lstOfKv = option.lstOfKv;
		searchOption.lstOfCatgory = option.lstOfCatgory;
		searchOption.isRoutEnd = option.isRoutEnd;
		searchOption.location = withMapCenterIfEmpty(option.location);
		searchOption.searchFrom = option.searchFrom;
		searchOption.searchPattern = option.searchPattern;
		searchOption.searchTXData = option.searchTXData;
		searchOption.isBusline = option.isBusline;
		searchOption.isRouting = option.isRouting;
		return searchOption;
	}

	private CldPoiSearchOption toBoundSearchOption(
			CldPoiBoundSearchOption option) {
		// Copies fewer fields than the other converters. Both city fields are blanked, and
		// searchPattern, lstOfKv and searchTXData are not copied, so they keep
		// CldPoiSearchOption's initial values.
		CldPoiSearchOption searchOption = new CldPoiSearchOption();
		if (option == null) {
			return searchOption;
		}
		searchOption.pageCapacity = option.pageCapacity;
		searchOption.pageNum = option.pageNum;
		searchOption.keyword = option.keyword;
		searchOption.city = "";
		searchOption.cityTX = "";
		searchOption.latLngBounds = option.latLngBounds;
		searchOption.lstOfCatgory = option.lstOfCatgory;
		searchOption.location = withMapCenterIfEmpty(option.location);
		searchOption.searchFrom = option.searchFrom;
		return searchOption;
	}

	/**
	 * Either coordinate at zero counts as missing, and the passed object is changed in place. For
	 * example, latitude 0 and longitude 113 are both replaced by the map centre.
	 */
	private LatLng withMapCenterIfEmpty(LatLng location) {
		if (null == location) {
			location = new LatLng();
		}
		if (location.latitude == 0 || location.longitude == 0) {
			HPDefine.HPWPoint mapCenter = CldMapApi.getNMapCenter();
			location.longitude = mapCenter.x;
			location.latitude = mapCenter.y;
		}
		return location;
	}

	private void resetSearchRange() {
		// -1 marks no explicit page range.
		searchPageBegin = -1;
		searchPageEnd = -1;
	}

	/**
	 * 搜索前一页，作为迭代（或者修改页码）请求
	 * 
	 * @param listener
	 * 
	 * @see CldOnPoiSearchResultListener
	 * 
	 */
	public void previous(CldOnPoiSearchResultListener listener) {
		// Throws before any search has built poiSearchOption, and throws on page 0.
		if (null == poiSearchOption) {
			throw new NullPointerException(
					"please guarantee the field poiSearchOption not be null");
		}
		if (poiSearchOption.pageNum < 1) {
			throw new IllegalArgumentException(
					"current page number is already 0 (the first page),please check");
		}
		// page -1
		poiSearchOption.pageNum = poiSearchOption.pageNum - 1;

		// Keeps the specific options in step with the common one, because searchByType reads their
		// pageNum.
		if (null != smartSearchOption) {
			smartSearchOption.pageNum = poiSearchOption.pageNum;
		}
		if (null != citySearchOption) {
			citySearchOption.pageNum = poiSearchOption.pageNum;
		}
		if (null != boundSearchOption) {
			boundSearchOption.pageNum = poiSearchOption.pageNum;
		}

		// set the callback listener
		setOnPoiSearchListner(listener);
		// Calls doSearch directly with pageChanged false and reuses the stored mode.
		doSearch(poiSearchOption, searchMode, false);
	}

	/**
	 * 搜索下一页，作为迭代（或者修改页码）请求
	 * 
	 * @param listener
	 * 
	 * @see CldOnPoiSearchResultListener
	 * 
	 */
	public void next(CldOnPoiSearchResultListener listener) {
		// Same precondition as previous.
		if (null == poiSearchOption) {
			throw new NullPointerException(
					"please guarantee the field poiSearchOption not be null");
		}
		// Advances only if the last reply had POIs. Otherwise the same page is requested again:
		// page 0 with results leads to page 1, and page 0 without results repeats page 0.
		if (hasNextPage) {
			// page +1
			poiSearchOption.pageNum = poiSearchOption.pageNum + 1;
		}

		if (null != smartSearchOption) {
			smartSearchOption.pageNum = poiSearchOption.pageNum;
		}
		if (null != citySearchOption) {
			citySearchOption.pageNum = poiSearchOption.pageNum;
		}
		if (null != boundSearchOption) {
			boundSearchOption.pageNum = poiSearchOption.pageNum;
		}

		pageChanged = true;
		// set the callback listener
		setOnPoiSearchListner(listener);
		// Goes through search2, which marks the request as a page change again.
		search2(poiSearchOption, searchMode);
	}

	/**
	 * 获取页面数量
	 * 
	 * @return 页面数量
	 */
	public int getPageCapacity() {
		// Throws until a search has built poiSearchOption; the plugin listener depends on this.
		if (null == poiSearchOption) {
			throw new NullPointerException(
					"please guarantee in CldPoiSearch the field poiSearchOption not be null");
		}
		return poiSearchOption.pageCapacity;
	}

	/**
	 * poi 搜索结果监听实现
	 */
	private class MyListener implements CldOnPoiSearchResultListener {

		/**
		 * Handles online replies. Success computes paging and distances, then forwards the reply;
		 * failure either triggers the first-page fallback or is reported to the caller.
		 */
		@Override
		public void onGetPoiSearchResult(final int resultCode,
				final CldSearchResult searchResult) {
			boolean notifyFail = false;
			if (resultCode != 0) {
				notifyFail = true;
			}
			if (resultCode == 0 && searchResult != null) {
				if (searchResult instanceof CldSearchResult) {
					searchResult.isOnlineData = true;
					totalCount = searchResult.totalCount;
					if (searchResult.pois != null && searchResult.pois.size() > 0) {
						// Counts pages delivered. For example, requested page 2 with POIs leaves
						// pageNum 3; a page without POIs leaves pageNum at the requested value.
						pageNum = poiSearchOption.pageNum + 1;
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
					searchResult.pageNum = pageNum;

					if (searchResult.resultType == ProtSearch.SearchResultType.RESULT_RGEO) {
						int x = 0;
						int y = 0;
						// Only a positive search location is converted to the result's coordinate
						// form; otherwise distances use the two-argument getDistances.
						if (poiSearchOption != null
								&& poiSearchOption.location != null
								&& poiSearchOption.location.longitude > 0
								&& poiSearchOption.location.latitude > 0) {
							/* 投射转换 */
							LatLng ll = CldModelUtil
									.convertLatLngInput(poiSearchOption.location);
							x = (int) ll.longitude;
							y = (int) ll.latitude;
						}
						if (searchResult.rgeo != null) { // 逆地址解析结果
							if (searchResult.rgeo.pois != null) {
								for (CldSearchSpec.CldPoiInfo info : searchResult.rgeo.pois) {
									if (x > 0 && y > 0) {
										info.distance = (int) CldSearchUtils
												.getDistances(info.getX(),
														info.getY(), x, y);
									} else {
										info.distance = (int) CldSearchUtils
												.getDistances(info.getX(),
														info.getY());
									}
								}
							}
						}
					} else if (searchResult.resultType == ProtSearch.SearchResultType.RESULT_SEARCH) {
						// A search reply counts as success if any of POIs, bus lines, city
						// suggestions or advices is non-empty; all empty is treated as a failure.
						if ((searchResult.pois != null && searchResult.pois
								.size() > 0)
								|| (searchResult.busLineResult != null
										&& searchResult.busLineResult.buslines != null && searchResult.busLineResult.buslines
										.size() > 0)
								|| (searchResult.city_suggestion != null && searchResult.city_suggestion
										.size() > 0)
								|| (searchResult.advices != null && searchResult.advices
										.size() > 0)) {
							if ((searchResult.pois != null && searchResult.pois
									.size() > 0)) {
								// For bound searches, sub-POI distances are measured from the
								// centre of the bounds. For example, north-east latitude 40 and
								// south-west latitude 30 give a centre latitude of 35.
								if (poiSearchOption != null
										&& poiSearchOption.latLngBounds != null
										&& poiSearchOption.latLngBounds.northeast != null
										&& poiSearchOption.latLngBounds.southwest != null) { // 限定范围检索
									LatLng center = new LatLng();
									center.latitude = (poiSearchOption.latLngBounds.northeast.latitude + poiSearchOption.latLngBounds.southwest.latitude) / 2;
									center.longitude = (poiSearchOption.latLngBounds.northeast.longitude + poiSearchOption.latLngBounds.southwest.longitude) / 2;
									for (CldSearchSpec.CldPoiInfo info : searchResult.pois) {
										if (info != null && info.subPois != null
												&& info.subPois.pois != null) {
											for (CldSearchSpec.CldPoiInfo poi : info.subPois.pois) {
												if (poi != null && poi.location != null) {
													poi.distance = (int) CldSearchUtils
															.getDistances(
																	(int) poi.location.longitude,
																	(int) poi.location.latitude,
																	(int) center.longitude,
																	(int) center.latitude);
												}
											}
										}
									}
								}
							}
						} else {
							notifyFail = true;
						}
					}
					// Result types other than reverse geocode and search skip extra processing and
					// are delivered as they are.
					if (!notifyFail) {
						// Stored before the caller is told, so getSearchResult returns the new
						// result inside the callback.
						CldPoiSearch.this.searchResult = searchResult;
						if (onPoiSearchResultListener != null) {
							searchResult.keyword = keyword;
							onPoiSearchResultListener.onGetPoiSearchResult(
									resultCode, searchResult);
						}
					}
				} else {
					if (onPoiSearchResultListener != null) {
						CldSearchResult errorResult = new CldSearchResult();
						errorResult.keyword = keyword;
						onPoiSearchResultListener.onGetPoiSearchResult(
								-1, errorResult);
					}
				}
			}

			if (notifyFail) {
				/* 第1页在线检索失败或无结果时，改用K码解析或离线检索 */
				if (poiSearchOption.searchPattern == SearchPattern.SEARCH_ONLINE_TO_OFFLINE
						&& pageNum == 0 && !hasKvFilters) {
					if (SearchUtils.isKcode(keyword)) {
						searchByKcode();
					} else {
						// The offline search carries the online code and error message, with
						// notify true.
						searchOffline(
								resultCode,
								true,
								searchResult != null ? searchResult.errorMsg
										: "");
					}
				} else {
					notifySearchFailure(resultCode);
				}
			}
		}
	}

	/**
	 * POI详情检索回调实现
	 */
	private class MyDetailListener implements CldOnPoiDetailSearchResultListener {

		@Override
		public void onGetPoiDetailResult(int result,
				CldPoiDetailResult poiDetailResult) {
			// All failures reach the caller as code -1 with a null result.
			if (result == 0 && poiDetailResult != null
					&& (poiDetailResult instanceof CldPoiDetailResult)) {
				if (onPoiDetailSearchResultListener != null) {
					onPoiDetailSearchResultListener.onGetPoiDetailResult(
							result, poiDetailResult);
				}
			} else {
				if (onPoiDetailSearchResultListener != null) {
					onPoiDetailSearchResultListener.onGetPoiDetailResult(
							-1, null);
				}
			}
		}
	}

	/**
	 * 设置具体的检索插件实现
	 * 
	 * @param plugins
	 *            插件实现实例
	 */
	public void setSearchPlugin(AbsPoiSearchPlugins plugins) {
		// The result listener is created once and kept even if the plugin is replaced or cleared.
		searchPlugin = plugins;
		if (searchPlugin != null && pluginResultListener == null) {
			pluginResultListener = new AbsPoiSearchPlugins.IPoiSearchListener() {

				@Override
				public void onGetPois(final int error,
						List<CldSearchSpec.CldPoiInfo> pois, int totalCount) {
					// Mirrors MyListener's paging: pageNum moves forward one page and hasNextPage
					// is set. It writes into searchResult, which doSearch created before calling
					// the plugin.
					if (error == 0 && pois != null && pois.size() > 0) {
						searchResult.clear();
						searchResult.pois.addAll(pois);
						pageNum = pageNum + 1;
						searchResult.pageNum = pageNum;
						searchResult.totalCount = totalCount;
						CldPoiSearch.this.totalCount = totalCount;
						hasNextPage = true;
						// Calls getPageCapacity, which needs poiSearchOption; doSearch sets it
						// before the plugin runs.
						searchResult.pageCapacity = getPageCapacity();

						CldToolKit.runOnMainThreadSync(new Runnable() {
							@Override
							public void run() {
								if (onPoiSearchResultListener != null) {
									onPoiSearchResultListener
											.onGetPoiSearchResult(0,
													searchResult);
								}
							}
						});
					} else {
						// Plugin failures are reported directly, with no offline or K-code
						// fallback.
						notifySearchFailure(error);
					}
				}
			};
		}
	}

	/**
	 * 是否启用插件
	 * 
	 * @param enabled
	 */
	public void setEnableSearchPlugin(boolean enabled) {
		// Has no effect unless a plugin has also been set through setSearchPlugin.
		this.pluginEnabled = enabled;
	}

	/**
	 * Listens to engine messages but acts only on message 1033, logging its two parameters.
	 */
	private class CldEngineMsgListener implements ICldEngineMsgListener {

		@Override
		public void onMessageReceive(final int msgType, int param1, int param2) {
			switch (msgType) {
			// param1 is logged as the total and param2 as the downloaded amount.
			case 1033:
				CldLog.p("\u934f\u62bd\u656d\u701b\u6941\u60b3\u7ef1\u3223\u7e51\u9365\u70b5\u7ca8\u93cb\ufffd  total:"
						+ param1 + ", download:" + param2);
				break;
			default:
				break;
			}
		}

		@Override
		public boolean isNeedHandle(int msgID) {
			// Limits delivery from the engine to the single message handled above.
			return 1033 == msgID;
		}

	};

}
