package com.belbetra.nv.guide.guider;

import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.event.GuideEventNotifier;

import hmi.packages.HPGuidanceAPI;

/**
 * Guidance along the located position. Each request first lets the engine check the position
 * against the route (isLocRefresh); off the route it tells of the yaw (2021) once, back on it again.
 */
public class CldRealityGuider extends CldGuider {
	protected boolean isLocRefresh = true;
	protected HPGuidanceAPI.HPGDLocRefreshResult locRefreshResult;

	@Override
	public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
		if (isLocRefresh) {
			boolean wasOff = locRefreshResult != null && locRefreshResult.blNeedToReplan;
			locRefreshResult = CldGuide.refreshLocation();
			if (locRefreshResult != null && locRefreshResult.blNeedToReplan && !wasOff) {
				GuideEventNotifier.getInstance().notifyYawingStart();
			}
		}
		return getNavigationInfomation();
	}
}
