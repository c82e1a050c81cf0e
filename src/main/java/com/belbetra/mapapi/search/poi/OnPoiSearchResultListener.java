package com.belbetra.mapapi.search.poi;

/** A POI search's answer as the public API gives it: code 0 and the page, or the error code. */
public interface OnPoiSearchResultListener {
	void onGetPoiSearchResult(int errorCode, PoiResult result);
}
