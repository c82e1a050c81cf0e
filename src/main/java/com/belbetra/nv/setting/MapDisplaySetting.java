package com.belbetra.nv.setting;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

/**
 * How the map is shown, kept in CldSetting: display mode 1 day colours, 2 night colours (also set on
 * the engine's map); the places' address codes (off unless set) and the often-used places (home,
 * work; on unless turned off).
 */
public class MapDisplaySetting {
	public static void setDisplayMode(int mode) {
		CldSetting.put("MapDisplaySetting_displayMode", mode);
		CldNvBaseEnv.getHpSysEnv().getMapView().setDisplayMode(mode);
	}

	public static boolean isAddrCodeDisplay() {
		return CldSetting.getBoolean("MapDisplaySetting_addrCode", false);
	}

	public static boolean isOftenUsedDisplay() {
		return CldSetting.getBoolean("MapDisplaySetting_oftenUsed", true);
	}
}
