package com.belbetra.mapapi.model;

import java.io.Serializable;

/** A POI of a search result (PoiResult): its id, name, address and position in degrees. */
public class PoiInfo implements Serializable {
	public String uid;
	public String name;
	public String address;
	public LatLng location;
}
