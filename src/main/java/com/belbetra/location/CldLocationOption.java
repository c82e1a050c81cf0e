package com.belbetra.location;

/**
 * How a CldLocationClient locates. Mode 1: GPS only; mode 2: GPS, with network positioning while GPS
 * has no fix (the default). The scan span (ms, default 1000) is the update period handed to the GPS part, which
 * keeps its GPS interval within 1..3 s and takes spans over 30 s as its network interval.
 */
public class CldLocationOption {
	private int locationMode = 2;
	private int networkScanSpan = 1000;

	public int getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(int locationMode) {
		this.locationMode = locationMode;
	}

	public int getNetworkScanSpan() {
		return networkScanSpan;
	}

	public void setNetworkScanSpan(int networkScanSpan) {
		this.networkScanSpan = networkScanSpan;
	}
}
