package com.belbetra.mapapi.search.app.model;

/** A POI's details, as CldPoiSearch's detail listener gets them. */
public class CldPoiDetailResult {
	public CldSearchSpec.CldPoiInfo poi;
}
