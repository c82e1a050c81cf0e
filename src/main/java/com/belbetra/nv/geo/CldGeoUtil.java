package com.belbetra.nv.geo;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

/** Geometry over engine points. */
public class CldGeoUtil {
	/** Metres between two points (engine units), as the engine measures them. */
	public static double getDistance(HPDefine.HPWPoint a, HPDefine.HPWPoint b) {
		return CldNvBaseEnv.getHpSysEnv().getMathAPI().getLengthByMeterEx((int) a.x, (int) a.y, (int) b.x, (int) b.y);
	}
}
