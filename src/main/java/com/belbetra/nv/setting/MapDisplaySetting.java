package com.belbetra.nv.setting;

import com.belbetra.setting.CldSetting;

/** How the map is shown, kept in CldSetting: display mode 1 day colours, 2 night colours. */
public class MapDisplaySetting {
	public static void setDisplayMode(int mode) {
		CldSetting.put("MapDisplaySetting_displayMode", mode);
	}
}
