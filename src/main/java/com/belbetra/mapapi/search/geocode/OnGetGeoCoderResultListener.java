package com.belbetra.mapapi.search.geocode;

/** GeoCoder's answers, on the main thread. */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
