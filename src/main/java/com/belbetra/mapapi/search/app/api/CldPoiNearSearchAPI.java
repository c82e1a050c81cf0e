/*
 * Near-search front end that declares no network need and forwards each result to a settable
 * listener, after stamping the search keyword onto it.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.poi.AbsPoiNearSearch;
import com.belbetra.mapapi.search.poi.AbsPoiResult;

public class CldPoiNearSearchAPI extends AbsPoiNearSearch {

    private CldOnPoiSearchResultListener poiSearchListener = null;

    private CldPoiNearSearchAPI() {
    }

    /**
     * Each call returns a separate object with no listener set.
     */
    public static CldPoiNearSearchAPI newInstance() {
        return new CldPoiNearSearchAPI();
    }

    public CldOnPoiSearchResultListener getPoiSearchListner() {
        return poiSearchListener;
    }

    public void setPoiSearchListner(CldOnPoiSearchResultListener listener) {
        poiSearchListener = listener;
    }

    @Override
    protected boolean isNeedNetwork() {
        return false;
    }

    @Override
    protected void onGetPoiSearchResult(int errorCode, AbsPoiResult result) {
        // A null or non-CldSearchResult result reaches the listener as null, with the error code
        // unchanged.
        CldSearchResult cldSearchResult = null;
        if (null != result && result instanceof CldSearchResult) {
            cldSearchResult = (CldSearchResult) result;
            cldSearchResult.keyword = keyword;
        }
        if (null != poiSearchListener)
            poiSearchListener.onGetPoiSearchResult(errorCode, cldSearchResult);
    }

    @Override
    public void destroy() {
        // The listener is dropped before the base destroy, so results arriving afterwards are not
        // forwarded.
        poiSearchListener = null;
        super.destroy();
    }
}
