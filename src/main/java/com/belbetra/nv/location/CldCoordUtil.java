package com.belbetra.nv.location;

import hmi.packages.HPDefine;

/**
 * Coordinate conversions. A K-code is a position in nine characters: x / 100 in five base-36
 * digits, then y / 100 in four (engine units).
 */
public class CldCoordUtil {
	public static HPDefine.HPWPoint kcodeToCLD(String kcode) {
		String k = kcode.toLowerCase();
		return new HPDefine.HPWPoint(Long.parseLong(k.substring(0, 5), 36) * 100, Long.parseLong(k.substring(5), 36) * 100);
	}
}
