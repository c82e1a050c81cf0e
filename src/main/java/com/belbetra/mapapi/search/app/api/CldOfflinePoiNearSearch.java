/*
 * Runs nearby POI searches on the local navigation engine and reports pages of results to one
 * listener. search stores the option and listener, then, on a background task, either starts a new
 * engine search for page 0 or reads a page the engine already holds. The engine answers
 * asynchronously with message 1034, which carries the total count. onDownloadUpdate stores that
 * count and then either loads the requested page or reports an empty result. Page loading copies
 * items from the engine into the shared searchResult while locked on it, then posts the listener
 * call to the main thread.
 */
package com.belbetra.mapapi.search.app.api;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldBeanUtil;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPOI;
import hmi.packages.HPPOISearchAPI.HPPOIDescription;
import hmi.packages.HPPOISearchAPI.HPPOIDetail;
import hmi.packages.HPPOISearchAPI.HPPSTypeInfo;
import hmi.packages.HPSysEnv;

import java.util.List;

public class CldOfflinePoiNearSearch {
    /**
     * poi查询类对象
     */
    private CldSearchResult          searchResult    = null;
    /**
     * 多页poi 本地查询页数从0 开始
     */
    private int                      pageIndex       = 0;
    /**
     * 高精度的系统环境变量类对象
     */
    private HPSysEnv                 sysEnv          = null;
    /**
     * POI搜索接口类对象
     */
    private HPPOISearchAPI           poiSearchApi    = null;
    /**
     * 导航引擎回调
     */
    private CldEngineMsgListener     engineMsgListener = null;
    /**
     * 查询结果条数
     */
    private int                      totalNum         = 0;
    /**
     * 查询关键词
     */
    private String      searchKeyword    = "";
    /**
     * 查询对象
     */
    private CldPoiNearSearchOption   searchOption;
    /**
     * 结果回调
     */
    private CldOnPoiSearchResultListener poiListener      = null;

    /**
     * One lazily created instance serves every caller, so a new search replaces the option,
     * keyword and listener of any earlier one.
     */
    private static CldOfflinePoiNearSearch instance        = null;

    public static CldOfflinePoiNearSearch getInstance() {
        if(null == instance) {
            instance = new CldOfflinePoiNearSearch();
        }
        return instance;
    }

    /**
     * The engine's POI API is looked up, and the engine-message listener registered, once, when
     * the single instance is created.
     */
    private CldOfflinePoiNearSearch() {
        sysEnv = CldNvBaseEnv.getHpSysEnv();
        poiSearchApi = sysEnv.getPOISearchAPI();

        engineMsgListener = new CldEngineMsgListener();
        CldEngine.getInstance().registEngineListener(engineMsgListener);

    }

    public void search(CldPoiNearSearchOption option, CldOnPoiSearchResultListener listener) {

        // searchResult is created once and then reused; it is also the lock object for every later
        // step, so it must exist before the task runs.
        if(searchResult == null) {
            searchResult = new CldSearchResult();
        }
        // 清空结果数据
        searchResult.clear();
        searchOption = option;

        if(option == null) {
            // 参数为空时使用默认查询参数
            searchOption = new CldPoiNearSearchOption();
        }
        // 获取查询关键词
        searchKeyword = searchOption.keyword;
        // Deliveries read this field when they run, so a later search redirects pending results to
        // its own listener.
        this.poiListener = listener;

        // 本地查询方式
        CldTask.execute(new Runnable() {
            @Override
            public void run() {
                synchronized(searchResult) {

                    // The global search id is reset to "0" for every local search, matching the id
                    // 0 used on delivery.
                    CldSearchUtils.searchId = "0";

                    // 将page 转换成本地接口需要的的开始索引 结束索引 每页多少条
                    int nPageItem = searchOption.pageCapacity;
                    // 根据page 计算本地的pageIndex每页多少条
                    pageIndex = searchOption.pageNum;

                    // 清空上次结果数据
                    searchResult.clear();

                    // 经纬度转换
                    LatLng point = SDKInitializer.CoordinateConvert.latLng2Cld(searchOption.location);
                    // The converted coordinates are truncated to longs, dropping any fraction; for
                    // example, 1234.9 becomes 1234.
                    HPWPoint pt = new HPWPoint();
                    pt.x = (long) point.longitude;
                    pt.y = (long) point.latitude;

                    // Page 0 starts a fresh engine search and returns without delivering; its
                    // results arrive later through message 1034 and onDownloadUpdate. Later pages
                    // read from the result set the engine already holds.
                    if(pageIndex == 0) { // 本地 分页直接调用

                        poiSearchApi.cleanResult(6);
                        // 如果当前为单击搜索将在线关闭
                        poiSearchApi.switchOnline(0);

                        // Two fixed keywords, compared before trimming, skip the category lookup
                        // and search with an empty keyword via searchNearbyDS.
                        if("\u95b0\u5d88\u63e3\u7ed4\ufffd".equals(searchOption.keyword)
                                || "\u95b0\u5d88\u63e3".equals(searchOption.keyword)) {
                            // A radius of -1 becomes the default of 10000, and any other value is
                            // passed unchanged; every search call below uses the same rule.
                            poiSearchApi.searchNearbyDS("", 0, pt,
                                    searchOption.radius == -1 ? 10000 : searchOption.radius);
                            return;
                        }

                        String kw = searchOption.keyword.trim();
                        // Several fixed spellings of the trimmed keyword are normalized to one
                        // keyword, so they all resolve to the same categories.
                        if("\u5a13\ue21a\u5f5b".equals(kw) || "\u942e\u4f78\u3054".equals(kw)
                                || "\u5a13\ue21a\u5f5b \u942e\u4f78\u3054".equals(kw)
                                || "\u5a13\ue21a\u5f5b\u942e\u4f78\u3054".equals(kw)) {
                            kw = "\u5a13\ue21a\u5f5b\u9286\u4f7a\u721c\u6fb6\ufffd";
                        }
                        List<HPLongResult> iDList = CldSearchUtils.getCategoryIdList(kw);

                        // 无类别编号时, 按关键词包含的词重新获取类别编号
                        if(iDList.size() == 0 && !TextUtils.isEmpty(kw)) {
                            // The checks run in order and the first contained substring wins; the
                            // second branch maps two different substrings to the same key.
                            String strKey = "";
                            if(kw.contains("\u7f07\u5ea8\ue5e4")) {
                                strKey = "\u7f07\u5ea8\ue5e4";
                            } else if(kw.contains("\u95b0\u6391\u7c35") || kw.contains("\u6d63\u5fd3\ue196")) {
                                strKey = "\u95b0\u6391\u7c35";
                            } else if(kw.contains("\u6fde\u53d8\u7bb0")) {
                                strKey = "\u6fde\u53d8\u7bb0";
                            } else if(kw.contains("\u9351\u9e3f\ue511")) {
                                strKey = "\u9351\u9e3f\ue511";
                            } else if(kw.contains("\u7490\ue160\u58bf")) {
                                strKey = "\u7490\ue160\u58bf";
                            } else if(kw.contains("\u9422\u71b8\u693f")) {
                                strKey = "\u9422\u71b8\u693f";
                            }
                            // If no substring matched, iDList stays empty and the search falls
                            // through to a plain keyword search.
                            if(!TextUtils.isEmpty(strKey)) {
                                iDList = CldSearchUtils.getCategoryIdList(strKey);
                            }
                        }

                        // Two or more category ids are searched together, with an empty keyword.
                        if(iDList.size() > 1) {
                            poiSearchApi.directSearchNearby(
                                    iDList.toArray(new HPLongResult[iDList.size()]), iDList.toArray().length, // HPLongResult
                                                                                                             // 数组的个数
                                    "", 0, pt, searchOption.radius == -1 ? 10000 : searchOption.radius);
                        } else {
                            HPPSTypeInfo typeInfo = null;
                            // The keyword search uses the stored searchKeyword, untrimmed and not
                            // normalized, rather than kw.
                            kw = searchKeyword;
                            // A single positive category id searches by type with an empty
                            // keyword. A zero or negative id, or an empty list, searches by
                            // keyword with a null type.
                            if(iDList.size() == 1 && iDList.get(0) != null
                                    && iDList.get(0).getData() > 0) {
                                typeInfo = new HPPSTypeInfo();
                                typeInfo.ID = iDList.get(0).getData();
                                kw = "";
                            }
                            poiSearchApi.searchNearby(typeInfo, kw, 0, pt,
                                    searchOption.radius == -1 ? 10000 : searchOption.radius);
                        }
                    } else {
                        // Page n covers indexes from n*capacity up to, but not including,
                        // (n+1)*capacity; for example, page 2 with capacity 10 reads items 20 to
                        // 29.
                        loadPage(pageIndex * nPageItem, (pageIndex + 1) * nPageItem);
                    }
                }
            }
        });
    }

    /***********************************
     * <设置查询结果page> 如果本次查询page 大于1 调用本函数加载数据 同时处理网络状况处理服务器数据 <br>
     * 填充poiinfo 状态码 错误信息
     *
     * @param nStart 查询起始索引
     * @param nEnd 查询结束索引
     *
     ************************************/
    private void loadPage(int nStart, int nEnd) {
        // Runs synchronously on the calling thread; the Runnable only carries the index range.
        new HMISearchRunnable(nStart, nEnd).run();
    };

    /**
     * Copies one page of engine results into searchResult and posts it to the listener.
     */
    protected class HMISearchRunnable implements java.lang.Runnable {
        private int startIndex;
        private int endIndex;

        /**
         * The arguments form a start index and an exclusive end index; the second one becomes
         * endIndex.
         */
        public HMISearchRunnable(int location, int pageCapacity) {
            startIndex = location;
            endIndex = pageCapacity;
        }

        @Override
        public void run() {
            // Holding the searchResult lock keeps an engine update or another load from clearing
            // the list while it is being filled.
            synchronized(searchResult) {
                // 结果数据清空
                searchResult.clear();
                // 根据当前分页请求数据 加载结果 每次请求一页数据
                HPPOI poiDetail;
                HPPOIDescription poiDiscription;
                HPPOIDetail poiExtent;

                CldLog.p("HMISearchRunnable  start" + startIndex);
                CldLog.p("HMISearchRunnable  end" + endIndex);

                // The end is clamped to totalNum from the last engine update; for example, range
                // 20 to 30 with 25 results reads 20 to 24, and while totalNum is still 0 nothing
                // is read.
                int nPageItem = (totalNum >= endIndex ? endIndex : totalNum);
                for(int nIndex = startIndex; nIndex < nPageItem; nIndex++) {
                    poiDetail = new HPPOI();
                    poiDiscription = new HPPOIDescription();

                    // 读取第 nIndex 条结果
                    poiSearchApi.getNARItem(nIndex, 1, poiDetail, poiDiscription);

                    // @ 此处填充poi以外的补充信息
                    poiExtent = new HPPOIDetail();
                    poiSearchApi.getDetailData(null, nIndex, poiExtent, null);
                    String poiName = poiDetail.Name;
                    // Items with an empty name are skipped, so a page can hold fewer entries than
                    // its range.
                    if(!TextUtils.isEmpty(poiName)) {
                        // 填充列表
                        searchResult.pois.add(CldBeanUtil.convertHppoi2PoiInfo(sysEnv, poiDetail,
                                poiDiscription, poiExtent, false));
                    }

                }
                // 设置当前页码和每页条数
                if(searchOption != null) {
                    searchResult.setCurrentPageNum(searchOption.pageNum);
                    searchResult.setCurrentPageCapacity(searchOption.pageCapacity);
                }
                if(searchResult.pois.size() > 0 || (searchResult.busLineResult != null
                        && searchResult.busLineResult.buslines != null
                        && searchResult.busLineResult.buslines.size() > 0)) {
                    // pageIndex advances only when the page yielded items. Engine updates still
                    // reload the requested page.
                    pageIndex++;
                }

                // totalCount is the engine's overall count, while count is the number of items
                // kept on this page.
                searchResult.totalCount = totalNum;
                searchResult.count = searchResult.pois.size();
                searchResult.errorMsg = "";

                // Delivery is posted asynchronously to the main thread and always uses search id
                // 0.
                CldToolKit.runOnMainThreadAsync(new Runnable() {
                    @Override
                    public void run() {
                        if(poiListener != null) {
                            poiListener.onGetPoiSearchResult(0, searchResult);
                        }
                    }
                });
                CldLog.p("HMISearchRunnable  \u93bc\u6ec5\u50a8\u7f01\u64b4\u6f6b");
            }
        }
    }

    /**
     * Called from the engine listener with the total count; the download count is only logged.
     */
    private void onDownloadUpdate(int total, int downLoadNum) {
        synchronized(searchResult) {
            totalNum = total;
            CldLog.p("\u935b\u3128\u7adf\u93bc\u6ec5\u50a8\u93bc\u6ec5\u50a8\u7f01\u64b4\u7049\u5bb8\u8e6d\u7b05\u675e\u754c\u6b91\u93ac\u7ed8\u669f  downLoadNum"
                    + downLoadNum);
            CldLog.p("\u935b\u3128\u7adf\u93bc\u6ec5\u50a8\u93bc\u6ec5\u50a8\u7f01\u64b4\u7049\u5bb8\u8e6d\u7b05\u675e\u754c\u6b91\u93ac\u7ed8\u669f  end"
                    + (downLoadNum - 1));
            int nPageItem = searchOption.pageCapacity;

            // A positive total loads the page from searchOption.pageNum rather than from the local
            // pageIndex; zero or less reports a cleared result.
            if(total > 0) {
                loadPage(searchOption.pageNum * nPageItem, (searchOption.pageNum + 1) * nPageItem);
            } else {
                // Unlike page delivery, this waits for the main thread to finish and keeps holding
                // the searchResult lock meanwhile.
                CldToolKit.runOnMainThreadSync(new Runnable() {

                    @Override
                    public void run() {
                        searchResult.clear();
                        // 暂无数据
                        if(poiListener != null) {
                            poiListener.onGetPoiSearchResult(0, searchResult);
                        }

                    }
                });
            }
        }
    }

    /**
     * Filters engine messages so that only id 1034 is handled; param1 carries the total and param2
     * the download count.
     */
    private class CldEngineMsgListener implements ICldEngineMsgListener {

        @Override
        public void onMessageReceive(int msgId, int param1, int param2) {
            // 1034: 本地搜索结果数据更新消息
            if(msgId == 1034) {
                CldLog.p("\u935b\u3128\u7adf\u93bc\u6ec5\u50a8\u6769\u65bf\u6d16\u7f01\u64b4\u7049  total:" + param1
                        + ", download:" + param2);
                onDownloadUpdate(param1, param2);
            }
        }

        @Override
        public boolean isNeedHandle(int msgId) {
            return 1034 == msgId;
        }
    }
}
