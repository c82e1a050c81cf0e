package com.belbetra.nv.guide.guider;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;

import hmi.packages.HPGuidanceAPI;

/** A running guidance: the engine's guidance information at the guided position. */
public class CldGuider {
	protected HPGuidanceAPI.HPGDInfo guideInfo;

	/** 0 when this guider can run: there is a planned route. */
	protected int onCreat() {
		return CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes() > 0 ? 0 : -1;
	}

	/** CldGuide starts a guider through this. */
	public final int launch() {
		return onCreat();
	}

	/** Called before each refresh of a view: the engine's locator follows the guiding state again. */
	public void onResume() {
		CldGuide.refreshLocatorMode();
	}

	public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
		return getNavigationInfomation();
	}

	/** The engine's guidance information now, or null without a route. */
	protected HPGuidanceAPI.HPGDInfo getNavigationInfomation() {
		HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
		if (CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getGDInfo(info) != 0) {
			return null;
		}
		return guideInfo = info;
	}
}
