package com.belbetra.mapapi.util;

import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.belbetra.nv.env.CldNvBaseEnv;

/** The map SDK's screen size and its guard against double clicks. */
public class CldMapSdkUtils {
	/** Clicks closer together than this count once, in ms. */
	private static final long CLICK_SPAN = 500;
	private static long lastClick = -CLICK_SPAN;

	/** Whether a click counts: false when it follows the last counted one within CLICK_SPAN. */
	public static synchronized boolean doubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick < CLICK_SPAN) {
			return false;
		}
		lastClick = now;
		return true;
	}

	public static DisplayMetrics getScreenDisplay() {
		return CldNvBaseEnv.getAppContext().getResources().getDisplayMetrics();
	}
}
