package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a POI search's answer: the POIs (or, for a K-code, the reverse geocoded point), bus
 * lines, city suggestions and keyword advices; online or offline.
 */
public class CldSearchResult extends AbsPoiResult {
	public String keyword;
	public String search_id;
	public int count;
	public boolean isOnlineData;
	public ProtSearch.SearchResultType resultType = ProtSearch.SearchResultType.RESULT_SEARCH;
	public List<CldSearchSpec.CldPoiInfo> pois = new ArrayList<CldSearchSpec.CldPoiInfo>();
	public CldSearchGeo.CldRGeoItem rgeo;
	public CldBuslineResult busLineResult;
	public List<String> city_suggestion;
	public List<String> advices;

	/** Empties the answer: no POIs, counts 0. */
	public void clear() {
		pois.clear();
		rgeo = null;
		busLineResult = null;
		city_suggestion = null;
		advices = null;
		count = 0;
		totalCount = 0;
		pageNum = 0;
		errorMsg = null;
		resultType = ProtSearch.SearchResultType.RESULT_SEARCH;
	}
}
