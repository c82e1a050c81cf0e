package com.belbetra.mapapi.search.busline;

/** A bus station search's answer, on the main thread, with the id the search was given. */
public interface OnBusStationSearchResultListener {
	void onGetBusStationResult(int searchId, BusStationResult result);
}
