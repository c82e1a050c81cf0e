package com.belbetra.nv.setting;

import com.belbetra.setting.CldSetting;

/**
 * The navigation's settings, persisted.
 */
public class CldNvSetting {
	/** Whether guidance shows junction views (a JV-hidden plan turns them off). */
	public static void setJVVisible(boolean visible) {
		CldSetting.put("nv_jv_visible", visible);
	}
}
