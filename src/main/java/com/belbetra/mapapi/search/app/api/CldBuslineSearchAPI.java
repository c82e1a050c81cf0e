/*
 * Adapts the abstract bus-line search to app-side callbacks. The base class calls the three
 * deliver methods, and each one forwards its result to its own listener if one is registered. Line
 * results and line-detail results are cached as the last delivered value, which the getters
 * return. A missing or foreign-typed result is replaced by an empty result and reported with
 * search id -1. destroy clears the cache and every listener before the base teardown, so later
 * deliveries are dropped.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.mapapi.search.busline.AbsBuslineResult;
import com.belbetra.mapapi.search.busline.AbsBuslineSearch;
import com.belbetra.mapapi.search.busline.BusStationResult;
import com.belbetra.mapapi.search.busline.OnBusStationSearchResultListener;

public class CldBuslineSearchAPI extends AbsBuslineSearch {
    /**
     * The constructor is private, so each call here creates the new instance.
     */
    public static CldBuslineSearchAPI newInstance() {
        return new CldBuslineSearchAPI();
    }

    private CldBuslineSearchAPI() {
        super();
    }

    /**
     * Line search and line-detail search share one listener type but keep separate fields, so they
     * can report to different callbacks.
     */
    private CldOnBuslineSearchResultListener busLineListener     = null;
    private CldOnBuslineSearchResultListener busLineDetailListener = null;
    private OnBusStationSearchResultListener busStationListener = null;

    /** 最后一次查询公交结果 */
    private CldBuslineResult                 lastBusLines;
    /**
     * Set only by deliverBuslineDetailResult, and only while a detail listener is registered; it
     * is null before that and after destroy.
     */
    private CldBuslineResult                 lastBusLinesDetail;

    public CldBuslineResult getLastBusLines() {
        return lastBusLines;
    }

    public CldBuslineResult getLastBusLinesDetail() {
        return lastBusLinesDetail;
    }

    /**
     * 设置公交查询回调监听
     * 
     * @param listener 监听器
     */
    public void setOnBuslineSearchResultListener(CldOnBuslineSearchResultListener listener) {
        this.busLineListener = listener;
    }

    /**
     * 设置公交站点查询回调监听
     * 
     * @param listener 监听器
     */
    public void setOnBusStationSearchResultListener(OnBusStationSearchResultListener listener) {
        this.busStationListener = listener;
    }

    /**
     * 设置公交路线详情查询回调监听
     * 
     * @param listener 监听器
     */
    public void setOnBuslineDetailSearchResultListener(CldOnBuslineSearchResultListener listener) {
        this.busLineDetailListener = listener;
    }

    @Override
    protected void deliverBuslineResult(int searchId, AbsBuslineResult result) {
        // Nothing is cached when no listener is set, so getLastBusLines keeps its previous value.
        if(busLineListener != null) {
            if(result != null && result instanceof CldBuslineResult) {
                lastBusLines = (CldBuslineResult) result;
                busLineListener.onGetBuslineSearchResult(searchId, lastBusLines);
            } else {
                // A null or non-CldBuslineResult result still reaches the listener, as an empty
                // result with id -1 instead of the real id; for example, searchId 7 with a null
                // result is reported as (-1, empty).
                lastBusLines = new CldBuslineResult();
                busLineListener.onGetBuslineSearchResult(-1, lastBusLines);
            }
        }

    }

    @Override
    protected void deliverBuslineDetailResult(int searchId, AbsBuslineResult result) {
        // Follows the same rules as deliverBuslineResult, but uses the detail listener and the
        // detail cache.
        if(busLineDetailListener != null) {
            if(result != null && result instanceof CldBuslineResult) {
                lastBusLinesDetail = (CldBuslineResult) result;
                busLineDetailListener.onGetBuslineSearchResult(searchId, lastBusLinesDetail);
            } else {
                lastBusLinesDetail = new CldBuslineResult();
                busLineDetailListener.onGetBuslineSearchResult(-1, lastBusLinesDetail);
            }
        }

    }

    @Override
    protected void deliverBusStationResult(int searchId, BusStationResult result) {
        if(busStationListener != null) {
            // Station results are passed through unchanged, null included, and are not cached.
            busStationListener.onGetBusStationResult(searchId, result);
        }
    }

    @Override
    public void destroy() {
        lastBusLines = null;
        lastBusLinesDetail = null;

        busLineListener = null;
        busLineDetailListener = null;
        busStationListener = null;
        // Local fields are cleared first, then the base class tears down its own state.
        super.destroy();
    }
}
