package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;

/** A POI detail search's answer: code 0 and the details, or -1 and null. */
public interface CldOnPoiDetailSearchResultListener {
	void onGetPoiDetailResult(int errorCode, CldPoiDetailResult result);
}
