package com.belbetra.nv.favorites;

/** Favourites' names as shown. */
public class CldFavoriteUtil {
	/** The name without surrounding blanks ("" for none). */
	public static String formatName(String name) {
		return name == null ? "" : name.trim();
	}
}
