package com.belbetra.mapapi.search;

import android.content.Context;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.main.HyEnv;
import com.belbetra.nv.hy.route.factory.RoutePlannerFactory;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;

/**
 * The SDK's one-time start, called by the host app with its Context before any other SDK call: it
 * creates the navigation engine (its HPSysEnv), keeps both in CldNvBaseEnv and hands the engine's
 * messages to CldEngine, registers the route planners and starts the truck module. Later calls do
 * nothing.
 */
public class SDKInitializer {
	/** The engine's coordinate offset, in degrees, added to a longitude and latitude. */
	public static final double BASE_X = 0.092695;
	public static final double BASE_Y = 0.065917;

	public static synchronized void initialize(Context context) {
		if (CldNvBaseEnv.getHpSysEnv() != null) {
			return;
		}
		CldNvBaseEnv.init(context, HPAppEnv.getSysEnv());
		CldEngine.getInstance().init();
		CldRoute.setRoutePlannerFactory(new RoutePlannerFactory());
		HyEnv.init();
	}

	/** Converts between degrees and engine units (degrees shifted by the engine's offset, x 3,600,000). */
	public static class CoordinateConvert {
		public static LatLng latLng2Cld(LatLng latLng) {
			return new LatLng((latLng.latitude + BASE_Y) * 3600000, (latLng.longitude + BASE_X) * 3600000);
		}

		public static LatLng cld2LatLng(long x, long y) {
			return new LatLng(y / 3600000.0 - BASE_Y, x / 3600000.0 - BASE_X);
		}
	}
}
