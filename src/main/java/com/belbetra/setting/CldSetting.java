/*
 * Reads and writes the SDK's settings in one private shared-preferences file, looked up afresh
 * from the host's application context on every call. Each put uses apply(), so the new value reads
 * back at once while the disk write happens in the background.
 */
package com.belbetra.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbetra.utils.CldPackage;

/**
 * The SDK's persisted settings (shared preferences "cldsetting").
 */
public class CldSetting {
	private static SharedPreferences prefs() {
		return CldPackage.getContext().getSharedPreferences("cldsetting", Context.MODE_PRIVATE);
	}

	/**
	 * A key never written reads as an empty string, not null.
	 */
	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void put(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void put(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
