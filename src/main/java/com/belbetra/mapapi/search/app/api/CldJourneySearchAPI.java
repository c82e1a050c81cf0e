/*
 * Journey search front end that handles POI results delivered by the base class. It stamps each
 * result with the current keyword and forwards it, with its search id, to the registered POI
 * listener. A result of any other type is sent as null.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.journey.AbsJourneySearch;
import com.belbetra.mapapi.search.poi.AbsPoiResult;

public class CldJourneySearchAPI extends AbsJourneySearch {
    public static CldJourneySearchAPI newInstance() {
        return new CldJourneySearchAPI();
    }

    private CldJourneySearchAPI() {
        super();
    }

    private CldOnPoiSearchResultListener poiListener = null; // POI 搜索结果回调监听

    public void setOnPoiSearchListner(CldOnPoiSearchResultListener listner) {
        this.poiListener = listner;
    }

    @Override
    protected void deliverResult(int searchId, AbsPoiResult result) {
        CldSearchResult rlt = null;
        if(result != null && result instanceof CldSearchResult) {
            rlt = (CldSearchResult) result;
            // The keyword is read from the base class at delivery time and copied in even when no
            // listener is set.
            rlt.keyword = keyword;
        }

        if(poiListener != null) {
            poiListener.onGetPoiSearchResult(searchId, rlt);
        }
    }

    @Override
    public void destroy() {
        poiListener = null;
        super.destroy();
    }
}
