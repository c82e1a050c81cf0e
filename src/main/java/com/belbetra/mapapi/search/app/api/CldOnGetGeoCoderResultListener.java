package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;

/** CldGeoCoderAPI's answers, on the main thread; null where the answer was not of its type. */
public interface CldOnGetGeoCoderResultListener {
	void onGetGeoCodeResult(CldGeoCodeResult result);

	void onGetReverseGeoCodeResult(CldReverseGeoCodeResult result);
}
