/*
 * Static pass-throughs to the engine's guidance API, looked up from CldNvBaseEnv on every call.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;

/**
 * The engine's guidance settings the truck module uses.
 */
public class GuidanceApi {
	/**
	 * The environment is fetched on each call, so it must exist before any method here runs.
	 */
	private static HPGuidanceAPI api() {
		return CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
	}

	public static void getVoiceSettings(HPGDVoiceSettings out) {
		api().getVoiceSettings(out);
	}

	public static void setVoiceSettings(HPGDVoiceSettings in) {
		api().setVoiceSettings(in);
	}

	/**
	 * Returns the engine's result code as given.
	 */
	public static int setParams(int kind, HPLongResult value) {
		return api().setParams(kind, value);
	}
}
