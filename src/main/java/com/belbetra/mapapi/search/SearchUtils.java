package com.belbetra.mapapi.search;

/** Checks on search keywords. */
public class SearchUtils {
	/** A K-code: nine letters and digits, at least one a digit. */
	public static boolean isKcode(String keyword) {
		if (keyword == null) {
			return false;
		}
		String k = keyword.trim().replaceAll(" ", "");
		return k.matches("[0-9a-zA-Z]{9}") && k.matches(".*[0-9].*");
	}

	public static boolean isNumeric(String s) {
		return s != null && s.matches("[0-9]+");
	}
}
