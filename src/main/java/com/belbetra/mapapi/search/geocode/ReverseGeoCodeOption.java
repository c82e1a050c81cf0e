package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.LatLng;

/** A reverse geocode request: the point, in degrees, whose address is wanted. */
public class ReverseGeoCodeOption {
	public LatLng location = new LatLng();
}
