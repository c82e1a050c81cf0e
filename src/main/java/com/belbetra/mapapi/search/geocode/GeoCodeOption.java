package com.belbetra.mapapi.search.geocode;

/** A geocode request: the address to find, in the given city. */
public class GeoCodeOption {
	public String city;
	public String address;
}
