package com.belbetra.mapapi.search.app.api;

/** A POI's details, asked by its id. */
public class CldPoiDetailOption {
	public String uid;
}
