package com.belbetra.nv.location;

import hmi.packages.HPLocAPI;

/** Hears the satellites CldLocator passes to the engine. */
public interface ISatelliteStatusChangeListener {
	void onSatelliteStatusChangeListener(HPLocAPI.HPLocGpsSatellite satellite);
}
