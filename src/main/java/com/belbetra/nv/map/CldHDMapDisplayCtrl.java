package com.belbetra.nv.map;

import hmi.mapctrls.HPMapAPI;

/** The HD map's lane-level (HAD) layers on the map. */
public class CldHDMapDisplayCtrl {
	/** They are drawn only looking down on the map (a 3D view) at the two closest scales (indexes 0 and 1). */
	public static void setHADLayerListDisCtrl(HPMapAPI.HPMapDisCtrl displayCtrl, HPMapAPI.HPMapScreenSettings screen,
			HPMapAPI.HPMapCurrentSettings current) {
		displayCtrl.blDisplayHADLayer = screen.iLookDownAngle > 0 && current.b5ScaleIndex <= 1;
	}
}
