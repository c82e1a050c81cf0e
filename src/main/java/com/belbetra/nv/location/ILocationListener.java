package com.belbetra.nv.location;

/** Hears that CldLocator has its first position. */
public interface ILocationListener {
	void onLocationReady();
}
