package com.belbetra.mapapi.model;

/** A rectangle given by its north-east and south-west corners. */
public class LatLngBounds {
	public LatLng northeast;
	public LatLng southwest;
}
