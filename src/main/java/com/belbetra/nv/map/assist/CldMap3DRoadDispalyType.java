package com.belbetra.nv.map.assist;

/** How road names show in the 3D views: UPRIGHT stands them in a band above the car (CldMapApi.roadNameRegion). */
public enum CldMap3DRoadDispalyType {
	UPRIGHT
}
