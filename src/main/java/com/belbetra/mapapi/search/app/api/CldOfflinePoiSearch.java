/*
 * Runs point-of-interest searches against installed offline map data through one shared instance.
 * Each public search call copies its option fields, listener and a passed-in error code and
 * message into instance fields. It then calls searchOffline, which takes one of two paths. A
 * K-code keyword becomes a single reverse-geocode style result. Any other keyword goes to a
 * background task, which resolves a district id, runs the engine search in searchPoi and copies
 * one page of items in fillResultPage. Results reach the listener on the main thread, and
 * overlapping searches read and overwrite the same fields.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.mapapi.search.app.model.CldSearchGeo;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.poi.AbsSearchOption;
import com.belbetra.mapapi.search.poi.CldPositonInfos;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.List;

public class CldOfflinePoiSearch {

    /**
     * Created on the first getInstance call; the constructor also registers the engine listener.
     */
    private static CldOfflinePoiSearch instance = null;
    /**
     * Reassigned and registered again each time the constructor runs; it only logs engine message
     * 1033.
     */
    private static CldEngineMsgListener engineMsgListener;

    private CldOnPoiSearchResultListener resultListener;
    private AbsSearchOption searchOption;
    /**
     * resultCode is the caller's code, reported back only when no offline data exists and the
     * network-error flag is set; totalCount is the engine hit count from the last searchPoi and
     * drives the paging in fillResultPage.
     */
    private int resultCode, totalCount;
    private String keyword;
    /**
     * city may hold a district name or a numeric id as text; cityTx is used only when city is
     * empty.
     */
    private String city;
    private String cityTx;
    private LatLng location;
    private LatLngBounds bounds;
    private String errorMsg;
    /**
     * True when searchPoi opened the user POI file, so fillResultPage reads records with
     * getUserPOIRecord instead of getItem.
     */
    private boolean userPoiMode;

    private HPPOISearchAPI poiSearchApi;
    private HPSysEnv sysEnv;
    private CldSearchResult searchResult;

    /**
     * Page index taken from the option; fillResultPage reads items from pageNum*pageCapacity up to
     * the next page boundary and increments it after a non-empty page.
     */
    private int pageNum;

    /**
     * Set by the nearest-road callback; while empty, buildKcodeResult names the result with fixed
     * text instead of a road.
     */
    private String roadName;
    /**
     * Guards the K-code path so searchByPosition starts once, whether the road callback or the
     * request-id check gets there first.
     */
    private boolean nearestInfoHandled = false;

	private CldOfflinePoiSearch() {
        keyword = "";
        city = "";
        cityTx = "";
        poiSearchApi = null;
        sysEnv = null;
        pageNum = 0;
        totalCount = 0;
        userPoiMode = false;
        searchResult = null;
        resultListener = null;
        resultCode = 0;
        errorMsg = "";
        // Both engine handles come from the shared system environment, so CldNvBaseEnv must be
        // initialised before the first getInstance call.
        poiSearchApi = (sysEnv = CldNvBaseEnv.getHpSysEnv()).getPOISearchAPI();

        engineMsgListener = new CldEngineMsgListener();
        CldEngine.getInstance().registEngineListener(engineMsgListener);

	}
	
	/**
	 * Later calls return the same object, including whatever fields the previous search left
	 * behind.
	 */
	public static CldOfflinePoiSearch getInstance(){
		if (instance == null)
            instance = new CldOfflinePoiSearch();
		return instance;
	}
	
	/**
	 * A null option returns without notifying the listener. errMsg is copied into the result only
	 * on the no-data path.
	 */
	public void search(CldPoiSearchOption option, CldOnPoiSearchResultListener listener, int errorCode, String errMsg, boolean bIsNetWKErr) {
        if (option == null)
            return;
        if (searchResult == null) {
            searchResult = new CldSearchResult();
        }
        searchResult.clear();
        bounds = option.latLngBounds;
        resultListener = listener;
        keyword = option.keyword;
        searchOption = option;
        city = option.city;
        cityTx = option.cityTX;
        location = option.location;
        resultCode = errorCode;
        errorMsg = errMsg;
        searchOffline(bIsNetWKErr);


    }

    /**
     * Works like the other overload, except that bounds come from the argument; getCityIdByPoint
     * prefers the centre of these bounds when picking a district.
     */
    public void search(CldPoiCitySearchOption option, LatLngBounds bounds, CldOnPoiSearchResultListener listener, int errorCode, String errMsg, boolean bIsNetWKErr){
        if (option == null)
            return;

        if (searchResult == null) {
            searchResult = new CldSearchResult();
        }
        searchResult.clear();
        this.bounds = bounds;
        resultListener = listener;
        keyword = option.keyword;
        searchOption = option;
        city = option.city;
        cityTx = option.cityTX;
        location = option.location;
        resultCode = errorCode;
        errorMsg = errMsg;
        searchOffline(bIsNetWKErr);
    }

    private void searchOffline(final boolean bIsNetWKErr) {
        // A K-code keyword skips the district and paging logic; searchByKcode runs on the calling
        // thread until the road lookup answers.
        if (SearchUtils.isKcode(keyword)) {
            searchByKcode();
            return;
        }
        // The district lookup and the engine search run on a background task; every listener call
        // from here is posted back with runOnMainThreadSync.
        CldTask.execute(new Runnable() {
            @Override
            public void run() {
                int districtId = 0;
                boolean hasData = false;
                if (searchOption == null) {
                    // Gives the later pageNum and pageCapacity reads an object when no option was
                    // stored.
                    searchOption = new CldPoiCitySearchOption();
                }
                pageNum = searchOption.pageNum;
                if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityTx)) {
                    city = cityTx;
                }
                if (!TextUtils.isEmpty(city)) {
                    // A name goes through the registered offline plugin, giving 0 when none is
                    // registered; numeric text is parsed directly, so "1234" becomes 1234, and a
                    // parse failure leaves 0.
                    if (!SearchUtils.isNumeric(city)) {
                        city = city.trim();
                        districtId = CldPluginsManager.getSearchOfflinePlugins() == null ? 0 : CldPluginsManager.getSearchOfflinePlugins().getCityIdByCityName(city);
                    } else {
                        try {
                            districtId = Integer.parseInt(city);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //由经纬度获取城市id
                if (districtId <= 0) {
                    // Fallback when the city gave no positive id. The map centre is passed, but
                    // getCityIdByPoint uses the bounds centre first. city then holds the id as
                    // text, "0" if that lookup also failed.
                    districtId = getCityIdByPoint(getMapCenter());
                    city = districtId + "";
                }
                CldLog.i("searchOffline districtId:" + districtId);

                if (districtId > 0) { //判断离线地图是否存在
                    HPDefine.HPLongResult mapID = new HPDefine.HPLongResult();
                    mapID.setData(districtId);
                    // hasData becomes true only when the offline map for this exact district id is
                    // installed.
                    if (CldMapMgrUtil.isOfflineMapExist(null, mapID)) {
                        hasData = true;
                    }
                }

                // Page 0 searches only when data is installed. Later pages rerun the engine search
                // only for the two fixed user-POI keywords. Other keywords read the later pages
                // from the engine result and totalCount kept from the earlier search.
                if (pageNum == 0) {
                    if (hasData) {
                        searchPoi(districtId);
                    }
                } else if (("\u95b0\u5d88\u63e3\u7ed4\ufffd".equals(keyword) || "\u95b0\u5d88\u63e3".equals(keyword))
                        && districtId > 0) {
                    searchPoi(districtId);
                    if (!hasData) {
                        // fillResultPage, which otherwise closes the user POI file, is skipped
                        // when there is no data, so the file is closed here.
                        poiSearchApi.closeUserPOI();
                    }
                }

                if (hasData) {
                    searchResult.isOnlineData = false;
                    fillResultPage();
                } else {
                    CldToolKit.runOnMainThreadSync(new Runnable() {
                        @Override
                        public void run() {
                            searchResult.clear();
                            searchResult.keyword = keyword;
                            searchResult.errorMsg = errorMsg;

                            if (resultListener != null) {
                                // Result code choice: with a network error the caller's code is
                                // passed back. Otherwise it is 0 when the district file exists and
                                // -1 when it does not, always with an empty result.
                                if (bIsNetWKErr) {
                                    resultListener.onGetPoiSearchResult(resultCode, searchResult);
                                } else {
                                    if (CldMapMgrUtil.isDistrictFileExist()) {
                                        resultListener.onGetPoiSearchResult(0, searchResult);
                                    } else {
                                        resultListener.onGetPoiSearchResult(-1, searchResult);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * If the keyword fails this check, the method returns and the listener is never called.
     */
    private void searchByKcode() {
        if (!CldSearchUtils.isKcode(keyword)) {
            return;
        }
        roadName = "";
        // Inner spaces are removed before conversion, so "ab c d" becomes "abcd".
        String kcode = keyword.trim().replaceAll(" ", "");
        HPDefine.HPWPoint point = CldCoordUtil.kcodeToCLD(kcode);
        nearestInfoHandled = false;
        // Asks for the nearest road within 200 of the point. The callback keeps a non-empty street
        // name and starts the position lookup if nothing has started it yet.
        int reqID = CldSearchUtils.getRoadByPoint(point, 200, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
            @Override
            public void OnGetNearestInfo(int resCode, int nError, String street, int houseType) {
                if (!TextUtils.isEmpty(street)) {
                    roadName = street;
                }
                if (!nearestInfoHandled) {
                    nearestInfoHandled = true;
                    searchByPosition();
                }
            }
        });
        // When getRoadByPoint returns non-zero and the callback has not run, the position lookup
        // starts at once. roadName stays empty unless the callback already filled it.
        if (reqID != 0 && !nearestInfoHandled) {
            nearestInfoHandled = true;
            searchByPosition();
        }
    }

    private void searchByPosition() {
        // The point is rebuilt from the keyword with the same conversion used in searchByKcode.
        String kcode = keyword.trim().replaceAll(" ", "");
        final HPDefine.HPWPoint point = CldCoordUtil.kcodeToCLD(kcode);
        CldPositonInfos cldPositionInfos = new CldPositonInfos(CldPositonInfos.PositionType.POSITION_ALL,
                point, false, new CldPositonInfos.PositionListener() {

            @Override
            public void onPositionCallBack(CldPositonInfos.PositionInfor infor, boolean bIsMatch) {
                // A match with a positive district passes the real names. Anything else passes
                // district 0 and empty names, so buildKcodeResult falls back to its fixed texts.
                if (bIsMatch && infor.districtId > 0) {
                    buildKcodeResult(infor.districtId, infor.districtName, infor.poiName, point);
                } else {
                    buildKcodeResult(0, "", "", point);
                }
            }
        });
        cldPositionInfos.getPositionInfos(true, false);
    }

    /**
     * Builds the single result returned for a K-code: one POI at the point, also stored as the
     * reverse-geocode item, with names filled from road, POI and district.
     */
    private void buildKcodeResult(int districtId, String districtName, String poiName, HPDefine.HPWPoint point) {

        String mainName = "";
        String address = "";

        // Without a road, the name is fixed text and the address is the district name or fixed
        // text. With a road, the road is the name and the address wraps poiName in fixed text,
        // else uses the district name or fixed text.
        if (TextUtils.isEmpty(roadName)) {
            if (!TextUtils.isEmpty(districtName)) {
                mainName = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
                address = districtName;
            } else {
                mainName = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
                address = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
            }
        } else {
            mainName = roadName;
            if (TextUtils.isEmpty(poiName)) {
                if (!TextUtils.isEmpty(districtName)) {
                    address = districtName;
                } else {
                    address = "\u9366\u677f\u6d58\u6d93\u5a44\u6b91\u9410\ufffd";
                }
            } else {
                address = "\u9366\ufffd" + poiName + "\u95c4\u52ee\u7e4e";
            }
        }
        CldSearchSpec.CldPoiInfo poiInfo = new CldSearchSpec.CldPoiInfo();
        // Engine x/y values are stored as longitude/latitude without conversion.
        poiInfo.location.longitude = point.x;
        poiInfo.location.latitude = point.y;
        poiInfo.name = mainName;
        poiInfo.address = address;
        poiInfo.uid = String.valueOf(0);
        // The distance comes from the point's coordinates truncated to int.
        poiInfo.distance = (int) CldSearchUtils.getDistances((int) point.x, (int) point.y);
        CldSearchGeo.CldRGeoItem rgeo = new CldSearchGeo.CldRGeoItem();
        rgeo.pois.add(poiInfo);

        ProtCommon.PCD pcd = new ProtCommon.PCD();
        pcd.adcode = districtId;
        pcd.district = districtName;
        // pcd.city is the name of the district's parent. For parents other than the six listed
        // ids, the grandparent's name becomes pcd.province; for those six, province stays empty.
        long cityId = CldSearchUtils.getParentDistrictID(sysEnv, districtId);
        String cityName = CldSearchUtils.getDistrictName(sysEnv, (int) cityId);
        pcd.province = "";
        if (cityId != 10000 && cityId != 20000 && cityId != 30000 && cityId != 40000 && cityId != 853000 && cityId != 852000) {
            cityId = CldSearchUtils.getParentDistrictID(sysEnv, (int) cityId);
            String provName = CldSearchUtils.getDistrictName(sysEnv, (int) cityId);
            pcd.province = provName;
        }
        pcd.city = cityName;

        rgeo.pcd = pcd;
        rgeo.xy.longitude = point.x;
        rgeo.xy.latitude = point.y;

        // A fresh object replaces the shared result, so a result handed out by an earlier call is
        // not cleared by later searches.
        searchResult = new CldSearchResult();

        searchResult.keyword = keyword;
        searchResult.rgeo = rgeo;
        // Marked as a reverse-geocode result; the same POI also sits in pois with count 1.
        searchResult.resultType = ProtSearch.SearchResultType.RESULT_RGEO;

        poiInfo.pcd = pcd;
        searchResult.pois.add(poiInfo);
        searchResult.count = 1;
        searchResult.isOnlineData = false;

        CldToolKit.runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onGetPoiSearchResult(0, searchResult);
                }
            }
        });
    }

    private HPDefine.HPWPoint getMapCenter() {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPDefine.HPWPoint center = new HPDefine.HPWPoint();
        mapView.getCenter(2, center);
        return center;
    }

    /**
     * Chooses a lookup point in order: bounds midpoint, then the given point, then the stored
     * location, and returns 0 if none is usable. getMapCenter never returns null, so from
     * searchOffline the location fallback is not reached.
     */
    private int getCityIdByPoint(HPDefine.HPWPoint point) {
        HPDefine.HPWPoint center = new HPDefine.HPWPoint();

        int x1 = 0, y1 = 0;
        if (bounds != null) {
            if (bounds.northeast != null && bounds.southwest != null) {
                // The midpoint is truncated to int: northeast (120.5, 31) with southwest (119.5,
                // 30) gives (120, 30).
                x1 = (int) ((bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                y1 = (int) ((bounds.northeast.latitude + bounds.southwest.latitude) / 2);
            }
        }
        // A zero in either coordinate counts as no bounds, for example a midpoint that truncates
        // to 0.
        if (x1 == 0 || y1 == 0) {
            if (point == null) {
                if (location != null && location.latitude != 0 && location.longitude != 0) {
                    center.x = (long) location.longitude;
                    center.y = (long) location.latitude;
                } else {
                    return 0;
                }

            } else {
                center.x = point.x;
                center.y = point.y;
            }
        } else {
            center.x = x1;
            center.y = y1;
        }

        int districtId = 0;
        HPDefine.HPLongResult _HPLongResult = new HPDefine.HPLongResult();
        // On error code 0 the engine's raw district id is mapped to its city id; any error leaves
        // 0.
        poiSearchApi.getDistrictIDByCoord(center, 20, _HPLongResult);
        if (_HPLongResult.getErrorCode() == 0) {
            districtId = (int) CldSearchUtils.getCityId(sysEnv, _HPLongResult.getData());
        }
        return districtId;
    }

    /**
     * Sets totalCount and userPoiMode and leaves the hits inside the engine for fillResultPage to
     * read by index.
     */
    private void searchPoi(int districtId) {
        HPDefine.HPWPoint currentPoint = CldMapApi.getNMapCenter();

        // Clears the previous engine result, forces offline mode and raises the child limit to 50
        // before searching.
        poiSearchApi.cleanResult(1);
        poiSearchApi.switchOnline(0);
        HPPOISearchAPI.HPPSSysSettings settings = new HPPOISearchAPI.HPPSSysSettings();
        poiSearchApi.getSysSettings(settings);
        settings.lMaxNumOfChildren = 50;
        settings.eCompatibility = 3;
        poiSearchApi.setSysSettings(settings);
        //用户poi搜索
        if ("\u95b0\u5d88\u63e3\u7ed4\ufffd".equals(keyword) || "\u95b0\u5d88\u63e3".equals(keyword)) {
            // The two fixed keywords search the user POI file for this district instead of map
            // data, and fillResultPage later closes the file.
            userPoiMode = true;
            poiSearchApi.openUserPOI("freight.cld");
            totalCount = poiSearchApi.searchUserPOI("", 1, 1, new int[]{districtId},
                    0, null);
        } else {
            userPoiMode = false;
            // The trimmed and possibly rewritten keyword is stored back in the field, so later
            // pages and the result's keyword use this form.
            keyword = keyword.trim();

            // Four fixed spellings are normalised to one fixed keyword before the search.
            if ("\u5a13\ue21a\u5f5b".equals(keyword) || "\u942e\u4f78\u3054".equals(keyword)
                    || "\u5a13\ue21a\u5f5b \u942e\u4f78\u3054".equals(keyword)
                    || "\u5a13\ue21a\u5f5b\u942e\u4f78\u3054".equals(keyword)) {
                keyword = "\u5a13\ue21a\u5f5b\u9286\u4f7a\u721c\u6fb6\ufffd";
            }

            // This one fixed keyword is always searched as plain text, without the category
            // lookup.
            if ("\u7490\u0446\u7e4d".equals(keyword)) {
                totalCount = poiSearchApi.search(keyword, 0, currentPoint, districtId,
                        null, 0);
            } else {
                // When the keyword maps to no category, the first fixed word it contains, checked
                // in this order, is looked up instead.
                List<HPDefine.HPLongResult> categoryList = CldSearchUtils
                        .getCategoryIdList(keyword.trim());
                if (categoryList.size() == 0 && !TextUtils.isEmpty(keyword)) {
                    String key = keyword;

                    if (key.contains("\u7f07\u5ea8\ue5e4")) {
                        key = "\u7f07\u5ea8\ue5e4";
                    } else if (key.contains("\u95b0\u6391\u7c35") || key.contains("\u6d63\u5fd3\ue196")) {
                        key = "\u95b0\u6391\u7c35";
                    } else if (key.contains("\u6fde\u53d8\u7bb0")) {
                        key = "\u6fde\u53d8\u7bb0";
                    } else if (key.contains("\u9351\u9e3f\ue511")) {
                        key = "\u9351\u9e3f\ue511";
                    } else if (key.contains("\u7490\ue160\u58bf")) {
                        key = "\u7490\ue160\u58bf";
                    } else if (key.contains("\u9422\u71b8\u693f")) {
                        key = "\u9422\u71b8\u693f";
                    }
                    if (!TextUtils.isEmpty(key)) {
                        categoryList = CldSearchUtils.getCategoryIdList(key);
                    }
                }

                // Searches by category ids first and falls back to a plain-text search when that
                // finds no hits.
                if (categoryList.size() >= 1) {
                    HPDefine.HPLongArrayResult categoryIDs = new HPDefine.HPLongArrayResult();
                    int[] idArray = new int[categoryList.size()];
                    int i = 0;
                    for (; i < categoryList.size(); i++) {
                        idArray[i] = categoryList.get(i).getData();
                    }
                    categoryIDs.setArrayList(idArray);
                    if (idArray.length > 0) {
                        totalCount = poiSearchApi.search("", 0, currentPoint, districtId,
                                idArray, idArray.length);
                        if (totalCount <= 0) {
                            totalCount = poiSearchApi.search(keyword, 0, currentPoint, districtId,
                                    null, 0);
                        }
                    } else {
                        totalCount = poiSearchApi.search(keyword, 0, currentPoint, districtId,
                                null, 0);
                    }
                } else {
                    totalCount = poiSearchApi.search(keyword, 0, currentPoint, districtId,
                            null, 0);
                }
            }
        }
    }

    /**
     * Page window example: totalCount 23, pageCapacity 10, pageNum 2 gives 23 > 20, and 23 < 30
     * keeps endIndex 23, so items 20 to 22 are read. pageNum 3 fails 23 > 30 and returns an empty
     * page.
     */
    private void fillResultPage() {
        HPPOISearchAPI.HPPOI poiItem = new HPPOISearchAPI.HPPOI();
        HPPOISearchAPI.HPPOIDescription desc = new HPPOISearchAPI.HPPOIDescription();
        CldLog.p("\u7ec2\u8364\u568e\u93bc\u6ec5\u50a8\u93c1\u7248\u5d41 ");
        int pageCapacity = searchOption.pageCapacity;
        poiSearchApi.sort(4);
        int endIndex = totalCount;
        if (totalCount > pageNum * pageCapacity) {
            if (totalCount >= (pageNum + 1) * pageCapacity) {
                endIndex = (pageNum + 1) * pageCapacity;
            }
            for (int i = pageNum * pageCapacity; i < endIndex; i++) {
                int result = -1;
                if (userPoiMode) {
                    result = poiSearchApi.getUserPOIRecord(i, poiItem);
                } else {
                    result = poiSearchApi.getItem(i, poiItem, desc);
                }
                HPPOISearchAPI.HPPOIDetail detailData = new HPPOISearchAPI.HPPOIDetail();
                // Details are fetched for every index, but only items whose read returned 0 are
                // added, so count can be below the page size.
                poiSearchApi.getDetailData(null, i, detailData, null);
                if (result == 0) {
                    searchResult.pois.add(CldBeanUtil.convertHppoi2PoiInfo(sysEnv, poiItem, desc, detailData, userPoiMode));
                }

            }
        }
        // The user POI file is closed after each page; for user keywords the next page reopens it,
        // because searchOffline reruns searchPoi.
        poiSearchApi.closeUserPOI();
        // count is the number of items on this page, and totalCount is all engine hits.
        searchResult.count = searchResult.pois.size();
        searchResult.totalCount = totalCount;
        searchResult.pageCapacity = pageCapacity;
        searchResult.pageNum = pageNum;
        CldToolKit.runOnMainThreadSync(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    CldLog.p("sRBuilder.getCount() = "+searchResult.count);
                    CldLog.p("sRBuilder.getPoisCount() = "+searchResult.pois.size());
                    // pageNum advances only after a non-empty page; the listener gets code 0 here
                    // even when the page is empty.
                    if(searchResult.pois.size() > 0){
                        searchResult.isOnlineData = false;
                        pageNum++;
                    }
                    searchResult.resultType = ProtSearch.SearchResultType.RESULT_SEARCH;
                    searchResult.keyword = keyword;
                    resultListener.onGetPoiSearchResult(0, searchResult);
                }
            }
        });
    }

    private class CldEngineMsgListener implements
            ICldEngineMsgListener {

        @Override
        public boolean isNeedHandle(int msgWhat) {
            // Only engine message 1033 is handled; its handler just logs wParam as the total and
            // lParam as the download count.
            return 1033 == msgWhat;
        }

        @Override
        public void onMessageReceive(int msgWhat, int wParam, int lParam) {
            if (msgWhat == 1033) {
                CldLog.p("\u934f\u62bd\u656d\u701b\u6941\u60b3\u7ef1\u3223\u7e51\u9365\u70b5\u7ca8\u93cb\ufffd  total:"
                        + wParam + ", download:" + lParam);
            }
        }

    }

}
