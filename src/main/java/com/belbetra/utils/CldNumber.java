package com.belbetra.utils;

/**
 * Number parsing that gives a default instead of throwing.
 */
public class CldNumber {
	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static short parseShort(String s) {
		try {
			return Short.parseShort(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
