package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

/** The map's state as the SDK reads it. */
public class CldMapApi {
	/** The map's GL surface is created (OnGLCompletedListener). */
	public static volatile boolean isMapViewCreated;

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

	/** Centres the map on the middle of the planned route's bounds. */
	public static void showWholeRoute() {
		HPDefine.HPWPoint[] shape = new HPDefine.HPWPoint[4096];
		int n = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getShapePoints(shape, new int[shape.length]);
		if (n == 0) {
			return;
		}
		long minX = Long.MAX_VALUE, minY = Long.MAX_VALUE, maxX = Long.MIN_VALUE, maxY = Long.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, shape[i].x);
			maxX = Math.max(maxX, shape[i].x);
			minY = Math.min(minY, shape[i].y);
			maxY = Math.max(maxY, shape[i].y);
		}
		CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(0, new HPDefine.HPWPoint((minX + maxX) / 2, (minY + maxY) / 2));
	}
}
