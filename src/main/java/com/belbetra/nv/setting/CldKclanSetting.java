package com.belbetra.nv.setting;

import com.belbetra.setting.CldSetting;

/** The online (K-clan) services' settings, kept in CldSetting. */
public class CldKclanSetting {
	/** Real-time traffic shown on the map (on unless turned off). */
	public static boolean isViewTmcOpen() {
		return CldSetting.getBoolean("CldKclanSetting_viewTmc", true);
	}
}
