package com.belbetra.nv.hy.utils;

import com.belbetra.setting.CldSetting;

import java.util.Calendar;

/**
 * The truck module's persisted switches and the clock.
 */
public class HyUtils {
	public static boolean getBoolean(String key, boolean def) {
		return CldSetting.getBoolean(key, def);
	}

	public static int getInt(String key, int def) {
		return CldSetting.getInt(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		CldSetting.put(key, value);
	}

	public static Calendar getCurrentCalendar() {
		return Calendar.getInstance();
	}

	/** Minute of the day now, e.g. 8:30 gives 510. */
	public static int getCurrentMinute() {
		Calendar c = getCurrentCalendar();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}
}
