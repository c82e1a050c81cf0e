/*
 * Adapts the abstract geocoder to app-side callbacks. The base class delivers geocode,
 * reverse-geocode and district results, and each is forwarded to the matching registered listener.
 * Geocode and reverse-geocode share one listener, and a result that is null or not the app's
 * concrete type reaches it as null. Nothing is cached, and destroy drops both listeners before the
 * base teardown.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;
import com.belbetra.mapapi.search.geocode.AbsGeoCodeResult;
import com.belbetra.mapapi.search.geocode.AbsGeoCoder;
import com.belbetra.mapapi.search.geocode.AbsReverseGeoCodeResult;
import com.belbetra.mapapi.search.geocode.DistrictResult;
import com.belbetra.mapapi.search.geocode.OnGetDistrictResultListener;

/**
 * ************************************************** 地理编码查询接口
 * ***************************************************
 */
public class CldGeoCoderAPI extends AbsGeoCoder {
    /**
     * The constructor is private, so each call here creates the new instance.
     */
    public static CldGeoCoderAPI newInstance() {
        return new CldGeoCoderAPI();
    }

    private CldGeoCoderAPI() {
        super();
    }

    /**
     * Receives both forward and reverse geocode results; district results go to their own
     * listener.
     */
    private CldOnGetGeoCoderResultListener geoCodeListener;
    private OnGetDistrictResultListener districtListener;

    /**
     * 设置geo查询结果状态回调监听函数
     * 
     * @param resultListener 结果回调监听
     */
    public void setOnGetGeoCodeResultListener(CldOnGetGeoCoderResultListener resultListener) {
        this.geoCodeListener = resultListener;
    }

    /**
     * 设置行政区划查询结果状态回调监听函数
     * 
     * @param resultListener 结果回调监听
     */
    public void setOnGetDistrictResultListener(OnGetDistrictResultListener resultListener) {
        this.districtListener = resultListener;
    }

    /**
     * 设置搜索地址范围
     * 
     * @param level 地址范围
     */
    public void setAddrLevel(int level) {
        // Writes the inherited addrLevel field exactly as given, with no range check.
        this.addrLevel = level;
    }

    @Override
    protected void deliverDistrictResult(int searchId, DistrictResult result) {
        if(districtListener != null) {
            // District results are forwarded as they are, null included, together with their
            // search id.
            districtListener.onGetDistrictResult(searchId, result);
        }
    }

    @Override
    protected void deliverGeoCodeResult(AbsGeoCodeResult result) {
        if(geoCodeListener != null) {
            if(result != null && result instanceof CldGeoCodeResult) {
                geoCodeListener.onGetGeoCodeResult((CldGeoCodeResult) result);
            } else {
                // The listener is still called when the result is missing or of another type, so
                // it must accept a null argument.
                geoCodeListener.onGetGeoCodeResult(null);
            }
        }
    }

    @Override
    protected void deliverReverseGeoCodeResult(AbsReverseGeoCodeResult result) {
        if(geoCodeListener != null) {
            if(result != null && result instanceof CldReverseGeoCodeResult) {
                geoCodeListener.onGetReverseGeoCodeResult((CldReverseGeoCodeResult) result);
            } else {
                // Follows the same rule as forward geocoding: an unusable result reaches the
                // listener as null.
                geoCodeListener.onGetReverseGeoCodeResult(null);
            }
        }
    }

    @Override
    public void destroy() {
        geoCodeListener = null;
        districtListener = null;
        super.destroy();
    }
}
