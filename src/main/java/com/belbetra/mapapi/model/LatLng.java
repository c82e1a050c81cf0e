package com.belbetra.mapapi.model;

import java.io.Serializable;

/** A point: latitude and longitude, in degrees or, where the SDK says so, in engine units. */
public class LatLng implements Serializable {
	public double latitude;
	public double longitude;

	public LatLng() {
	}

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
