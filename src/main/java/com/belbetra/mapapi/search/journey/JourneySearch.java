/*
 * Concrete journey search that forwards each delivered page to one registered
 * OnPoiSearchResultListener, with instances created only through newInstance.
 */
package com.belbetra.mapapi.search.journey;

import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiResult;

public class JourneySearch extends AbsJourneySearch {

	private OnPoiSearchResultListener resultListener = null;
	
	private JourneySearch() {

	}

	public static JourneySearch newInstance() {
		return new JourneySearch();
	}
	
	public void setOnPoiSearchListner(OnPoiSearchResultListener l) {
		resultListener = l;
	}
	
	@Override
	protected void deliverResult(int errCode, AbsPoiResult result) {
		PoiResult poiResult = null;
		if (result != null && result instanceof PoiResult) {
			poiResult = (PoiResult) result;
		}
		
		if (resultListener != null) {
			resultListener.onGetPoiSearchResult(errCode, poiResult);
		}
	}
	
	/**
	 * Drops the listener first, then lets the base class null the option.
	 */
	@Override
	public void destroy() {
		resultListener = null;
		super.destroy();
	}

}
