package com.belbetra.ols.env.config;

import com.belbetra.setting.CldSetting;

/**
 * The online services' configuration as the config service last gave it, kept in the settings:
 * switches (1 on) and rates (seconds) by id, 0 until given.
 */
public class CldKConfigAPI {
	private static final CldKConfigAPI instance = new CldKConfigAPI();

	public static CldKConfigAPI getInstance() {
		return instance;
	}

	public int getSvrSwitch(int id) {
		return CldSetting.getInt("ols_svr_switch_" + id, 0);
	}

	public int getSvrRate(int id) {
		return CldSetting.getInt("ols_svr_rate_" + id, 0);
	}
}
