package com.belbetra.nv.hy.utils;

import com.belbetra.nv.hy.main.HyEnv;

/**
 * How restriction road names are found (HyEnv.settings).
 */
public class HyHelper {
	public static boolean isCoordinateToRoad() {
		return HyEnv.settings.bCoordToRoad;
	}

	public static boolean isAsyncRoadNameEnabled() {
		return HyEnv.settings.bAsyncRoadName;
	}
}
