package com.belbetra.mapapi.search.poi;

/** A POI detail search's answer: code 0 and the details, or the error (with its text, or null). */
public interface OnPoiDetailSearchResultListener {
	void onGetPoiDetailResult(int errorCode, PoiDetailResult result);
}
