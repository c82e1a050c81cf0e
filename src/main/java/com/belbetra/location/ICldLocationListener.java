package com.belbetra.location;

/** Gets the locations a CldLocationClient delivers. */
public interface ICldLocationListener {
	void onReceiveLocation(CldLocation location);
}
