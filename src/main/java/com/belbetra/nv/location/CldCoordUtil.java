package com.belbetra.nv.location;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPOSEXAPI;

/**
 * Coordinate conversions. A K-code is a position in nine characters: x / 100 in five base-36
 * digits, then y / 100 in four (engine units).
 */
public class CldCoordUtil {
	public static HPDefine.HPWPoint kcodeToCLD(String kcode) {
		String k = kcode.toLowerCase();
		return new HPDefine.HPWPoint(Long.parseLong(k.substring(0, 5), 36) * 100, Long.parseLong(k.substring(5), 36) * 100);
	}

	/** A WGS84 fix as an engine point (the fix's accuracy, the third argument, doesn't move it). */
	public static HPDefine.HPWPoint wgs84ToCLD(double latitude, double longitude, int accuracy) {
		LatLng p = SDKInitializer.CoordinateConvert.latLng2Cld(new LatLng(latitude, longitude));
		return new HPDefine.HPWPoint((long) p.longitude, (long) p.latitude);
	}

	/** 1 for an engine point in the map's coverage (China, 73-136 E, 3-54 N), 0 outside it. */
	public static int getCoordType(long y, long x) {
		LatLng p = SDKInitializer.CoordinateConvert.cld2LatLng(x, y);
		return p.longitude >= 73 && p.longitude <= 136 && p.latitude >= 3 && p.latitude <= 54 ? 1 : 0;
	}

	/** The world point (engine units) under a screen pixel of the map. */
	public static HPDefine.HPWPoint screen2World(int x, int y) {
		HPMapView map = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPOSEXAPI screen = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
		HPDefine.HPLongResult ux = new HPDefine.HPLongResult(), uy = new HPDefine.HPLongResult();
		map.getMapUnitsPerVSNPixel(1, ux, uy);
		HPDefine.HPWPoint p = new HPDefine.HPWPoint();
		map.getCenter(0, p);
		p.x += (long) (x - screen.getScreenWidth() / 2) * ux.getData();
		p.y -= (long) (y - screen.getScreenHeight() / 2) * uy.getData();
		return p;
	}
}
