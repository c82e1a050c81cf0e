/*
 * Static pass-throughs to the engine's restriction API, looked up from CldNvBaseEnv on every call:
 * the user setting, numbered parameters and the recall object.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRestrictAPI.HPRestrictRecallApi;
import hmi.packages.HPRestrictAPI.HPRestrictUserSetting;

/**
 * The engine's restriction settings the truck module uses.
 */
public class RestrictApi {
	private static HPRestrictAPI api() {
		return CldNvBaseEnv.getHpSysEnv().getRestrictAPI();
	}

	/**
	 * Fills the caller's object instead of returning a new one.
	 */
	public static void getUserSetting(HPRestrictUserSetting out) {
		api().getUserSetting(out);
	}

	public static void setUserSetting(HPRestrictUserSetting in) {
		api().setUserSetting(in);
	}

	public static int setParams(int kind, HPLongResult value) {
		return api().setParams(kind, value);
	}

	/**
	 * Registers the object the engine's restriction code calls back into.
	 */
	public static void setRecallApi(HPRestrictRecallApi recall) {
		api().setRecallApi(recall);
	}
}
