package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

/** The map's state as the SDK reads it. */
public class CldMapApi {
	/** The map's centre, in engine units. */
	public static HPDefine.HPWPoint getNMapCenter() {
		HPDefine.HPWPoint center = new HPDefine.HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(0, center);
		return center;
	}
}
