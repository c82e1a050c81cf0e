package com.belbetra.nv.guide.guider;

import android.os.Bundle;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.event.GuideEventNotifier;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI;

/**
 * Guidance along the located position. Each request first lets the engine check the position
 * against the route (isLocRefresh); off the route it re-plans from there through the passes not yet
 * reached to the same destination, telling the view of the start (2021) and the success (2022) or
 * failure (2023).
 */
public class CldRealityGuider extends CldGuider {
	protected boolean isLocRefresh = true;
	protected HPGuidanceAPI.HPGDLocRefreshResult locRefreshResult;

	@Override
	public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
		if (isLocRefresh && !CldRoute.isYawingReplanningRoute() && !CldRoute.isPlanningRoute()) {
			locRefreshResult = CldGuide.refreshLocation();
			if (locRefreshResult != null && locRefreshResult.blNeedToReplan && RoutePlanner.lastPlanParam != null) {
				replan();
			}
		}
		return getNavigationInfomation();
	}

	private void replan() {
		CldRoute.setYawingReplanningRoute(true);
		GuideEventNotifier.getInstance().notifyYawingStart();
		RoutePlanParam param = RoutePlanner.lastPlanParam.copy();
		param.isYawingReplan = true;
		param.start = CldRoute.getCurNaviPos();
		// Guidance is on the leg after the passes already reached: only those ahead stay.
		HPLongResult seg = new HPLongResult(), unused = new HPLongResult();
		CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getCurSegIdxAndLinkIdx(seg, unused, unused, unused);
		if (param.passList != null) {
			param.passList.subList(0, Math.min(seg.getData(), param.passList.size())).clear();
		}
		CldRoute.planRoute(param, new IRoutePlanListener() {
			public void onRoutePlanStart() {
			}

			public void onRoutePlanSucess() {
				CldRoute.setYawingReplanningRoute(false);
				yaWingRePlanRouteSuccess(null);
			}

			public void onRoutePlanFail(int errCode) {
				CldRoute.setYawingReplanningRoute(false);
				GuideEventNotifier.getInstance().notifyYawingFailed(errCode);
			}

			public void onRoutePlanCancle() {
				CldRoute.setYawingReplanningRoute(false);
			}
		});
	}

	/** The re-plan succeeded; bundle (may be null) tells the view more of it. */
	protected void yaWingRePlanRouteSuccess(Bundle bundle) {
		GuideEventNotifier.getInstance().notifyYawingSuccess(bundle);
	}
}
