package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

/** The map's state as the SDK reads it. */
public class CldMapApi {
	private static int mapAngleView;

	/** The map's view: 0 north up, 1 heading up, 2 3D. */
	public static int getMapAngleView() {
		return mapAngleView;
	}

	public static void setMapAngleView(int view) {
		mapAngleView = view;
	}

	/** The map's centre, in engine units. */
	public static HPDefine.HPWPoint getNMapCenter() {
		HPDefine.HPWPoint center = new HPDefine.HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(0, center);
		return center;
	}
}
