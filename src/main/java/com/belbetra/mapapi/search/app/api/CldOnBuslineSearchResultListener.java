package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldBuslineResult;

/** A bus line search's answer, on the main thread, with the id the search was given (-1: no answer of its type). */
public interface CldOnBuslineSearchResultListener {
	void onGetBuslineSearchResult(int searchId, CldBuslineResult result);
}
