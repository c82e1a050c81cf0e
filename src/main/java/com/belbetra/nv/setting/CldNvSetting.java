package com.belbetra.nv.setting;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;

/**
 * The navigation settings the settings dialog (NaviSetting) keeps, in CldSetting under
 * "CldNvSetting_" and the setting's name: mute, day/night mode (0 auto, 1 night, 2 day), voice
 * mode (0 concise, 1 detailed) and the map's view angle. Mute and the voice mode go to the engine's
 * guidance voice settings, which its prompts follow.
 */
public class CldNvSetting {
	private static final String KEY = "CldNvSetting_";
	/** The voice mode in use: a walk uses its own (2) without changing the kept one. */
	private static int voicePlayMod = -1;

	public static boolean isMute() {
		return CldSetting.getBoolean(KEY + "mute", false);
	}

	public static void setMute(boolean mute) {
		CldSetting.put(KEY + "mute", mute);
		setEngineVoice();
	}

	public static int getNaviDayNightMode() {
		return CldSetting.getInt(KEY + "naviDayNightMode", 0);
	}

	public static void setNaviDayNightMode(int mode) {
		CldSetting.put(KEY + "naviDayNightMode", mode);
	}

	public static int getNaviVoicePlayMod() {
		return voicePlayMod >= 0 ? voicePlayMod : CldSetting.getInt(KEY + "naviVoicePlayMod", 1);
	}

	/** Modes 0 and 1 are kept; another mode (a walk's 2) holds only until the kept one is set again. */
	public static void setNaviVoicePlayMod(int mode) {
		voicePlayMod = mode;
		if (mode == 0 || mode == 1) {
			CldSetting.put(KEY + "naviVoicePlayMod", mode);
		}
		setEngineVoice();
	}

	private static void setEngineVoice() {
		HPGuidanceAPI.HPGDVoiceSettings voice = new HPGuidanceAPI.HPGDVoiceSettings();
		CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getVoiceSettings(voice);
		voice.blMute = isMute();
		voice.eVoiceMode = getNaviVoicePlayMod();
		CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().setVoiceSettings(voice);
	}

	public static void setNaviMapMode(int mode) {
		CldSetting.put(KEY + "naviMapMode", mode);
	}

	/** Whether guidance shows junction views (a JV-hidden plan turns them off). */
	public static void setJVVisible(boolean visible) {
		CldSetting.put("nv_jv_visible", visible);
		CldGuide.setJvEnabled(visible);
	}
}
