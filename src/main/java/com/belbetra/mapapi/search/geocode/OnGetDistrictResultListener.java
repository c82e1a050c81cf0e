package com.belbetra.mapapi.search.geocode;

/** A district search's answer, on the main thread, with the id the search was given. */
public interface OnGetDistrictResultListener {
	void onGetDistrictResult(int searchId, DistrictResult result);
}
