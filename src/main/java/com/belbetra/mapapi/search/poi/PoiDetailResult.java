package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;

/** A POI's details for PoiSearch's detail listener, position in degrees; errorMsg when it failed. */
public class PoiDetailResult {
	public String uid;
	public String name;
	public String address;
	public String telephone;
	public LatLng location;
	public String errorMsg;
}
