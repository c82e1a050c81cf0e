package com.belbetra.nv.guide;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

import java.util.ArrayList;

/** Guidance along the engine's planned route. */
public class CldGuide {
	/**
	 * The planned route's shape from its start up to maxMetres along it, in at most maxPoints points
	 * evenly picked (engine units, the last point kept); null without a route.
	 */
	public static ArrayList<LatLng> a(int maxPoints, int maxMetres) {
		HPDefine.HPWPoint[] shape = new HPDefine.HPWPoint[4096];
		int[] distances = new int[shape.length];
		int n = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getShapePoints(shape, distances);
		int within = 0;
		while (within < n && distances[within] <= maxMetres) {
			within++;
		}
		if (within < 2) {
			return null;
		}
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int count = Math.min(maxPoints, within);
		for (int i = 0; i < count; i++) {
			HPDefine.HPWPoint p = shape[count == 1 ? 0 : (int) ((long) i * (within - 1) / (count - 1))];
			points.add(new LatLng(p.y, p.x));
		}
		return points;
	}
}
