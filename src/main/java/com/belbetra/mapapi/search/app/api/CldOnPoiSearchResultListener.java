package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchResult;

/** A POI search's answer: code 0 and the page, or the error code. */
public interface CldOnPoiSearchResultListener {
	void onGetPoiSearchResult(int errorCode, CldSearchResult result);
}
