package com.belbetra.mapapi.search.journey;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;

/** A search along a route: keyword, the route's points (degrees or engine units), radius metres, the page. */
public class JourneySearchOption {
	public String keyword = "";
	public int radius = 1000;
	public int pageNum = 0;
	public int pageCapacity = 10;
	private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

	public ArrayList<LatLng> getLatLngs() {
		return latLngs;
	}

	public void setLatLngs(ArrayList<LatLng> latLngs) {
		this.latLngs = latLngs;
	}
}
