package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.LatLng;

/** A geocode answer: errorCode 0 with the address found and its position in degrees, or the error. */
public class AbsGeoCodeResult {
	public int errorCode;
	public String errorMsg;
	public String address;
	public LatLng location;
}
