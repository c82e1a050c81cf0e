package com.belbetra.navisdk.hy.utils;

/**
 * Texts of the truck guidance.
 */
public class CldHyGuideDrawer {
	/** A distance in metres as "850m" or, from 1 km, "1.2km". */
	public static String formateDisWithEn(int metres) {
		return metres < 1000 ? metres + "m" : String.format(java.util.Locale.US, "%.1fkm", metres / 1000f);
	}
}
