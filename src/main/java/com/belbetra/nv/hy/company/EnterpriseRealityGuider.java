/*
 * Real-time guider for enterprise routes that can start an online replan in the background when
 * the location refresh reports one is needed. Each guide-info request either returns the current
 * info while a plan runs, schedules a replan and returns the current info, or defers to the parent
 * guider. A static failure counter and timestamp, shared by all instances, space retries further
 * apart and stop them after six consecutive failures.
 */
package com.belbetra.nv.hy.company;

import android.os.Bundle;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.event.GuideEventNotifier;
import com.belbetra.nv.guide.guider.CldRealityGuider;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;
import com.belbetra.nv.route.type.RoutePlanType;
import com.belbetra.utils.CldTask;

import hmi.packages.HPGuidanceAPI;

import java.util.concurrent.atomic.AtomicInteger;

public class EnterpriseRealityGuider extends CldRealityGuider {
	/**
	 * Captured once in onCreat from CorpRouteCache.enterpriseRouteValid, so later cache changes
	 * only apply to a guider created afterwards.
	 */
	protected boolean replanEnabled = false;
	protected PlanCallback planCallback;
	
	/**
	 * Reset to 0 after a successful replan and incremented after each failed one; the replan
	 * condition below requires it to be under 6.
	 */
	private static AtomicInteger replanCount = new AtomicInteger(0);
	private static long lastReplanTime = 0;
	
	@Override
	protected int onCreat() {
		isLocRefresh = false;
		this.replanEnabled = CorpRouteCache.enterpriseRouteValid;
		return super.onCreat();
	}
	
	@Override
	public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
		// While any plan is running, the location is not refreshed and the current info is
		// returned, so a second replan cannot start.
		if(CldRoute.isYawingReplanningRoute()){
			return getNavigationInfomation();
		}else if(CldRoute.isPlanningRoute()){
			return getNavigationInfomation();
		}
		locRefreshResult = CldGuide.refreshLocation();
		if(CldRoute.isPlannedRoute() && locRefreshResult != null
				&& locRefreshResult.blNeedToReplan
				&& CldPhoneNet.isNetConnected()
				&& CldRoute.isOnlineRoute()
				&& replanEnabled
				&& CldRoute.getAvoidRoadUIDs().size() == 0
				&& RoutePlanner.lastPlanParam != null
				&& replanCount.get() < 6) {
			long now = System.currentTimeMillis();
			
			// 失败次数越多，重新算路的间隔越长
			int count = replanCount.get();
			if(count > 0) {
				// The wait grows by 5000 ms per failure, so with count 3 a replan is skipped until
				// 15000 ms after the last attempt.
				long wait = 5 * 1000 * count;
				if(CldPhoneNet.isNetConnected()) {
					if(wait >= 30 * 1000) {
						wait = 30 * 1000;
					}
				}
				else {
					wait = 5 * 1000;
				}
				
				if(now - lastReplanTime < wait) {
					return getNavigationInfomation();
				}
			}

			// Recorded when the attempt starts, so the wait is measured from the start of the last
			// attempt, not from its end.
			lastReplanTime = now;
			
			CldLog.i(CldRoute.TAG, "isEnterpriseEnterGuide replan...");
			// Set on the calling thread before scheduling, so the next request already returns
			// early at the check above.
			CldRoute.setYawingReplanningRoute(true);
			GuideEventNotifier.getInstance().notifyYawingStart();
			final RoutePlanParam param = RoutePlanner.lastPlanParam.copy();
			param.isYawingReplan = true;
			// 33 is 0x21, so in calcRoute bit 0x20 sets downloadTMC, while 0x08 (isMulti) is clear
			// and 0x30 is not fully set, so useTMC stays false.
			param.planFlags = 33;
			// The copy keeps lastPlanParam unchanged while the replan starts from the current
			// navigation position.
			param.start = CldRoute.getCurNaviPos();
			final EnterpriseRoutePlanTask routePlanTask = new EnterpriseRoutePlanTask(param);
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					CldRoute.setYawingReplanningRoute(true);
					int nRet = routePlanTask.plan();
					// On success the counter is reset; if no valid enterprise route was cached,
					// the bundle tells listeners the enterprise route was not used.
					if(nRet == 0) {
						replanCount.getAndSet(0);
						Bundle bundle = null;
						if(!CorpRouteCache.enterpriseRouteValid || CorpRouteCache.getRouteInfo() == null) {
							bundle = new Bundle();
							bundle.putString("YAWINGSUCCESSKEY", "USEENTERPRISEROUTEFAIL");
						}
						yaWingRePlanRouteSuccess(bundle);
					} else {
						GuideEventNotifier.getInstance().notifyYawingFailed(nRet);
						replanCount.getAndIncrement();
					}
					// Cleared after both outcomes, so guidance requests resume their normal path.
					CldRoute.setYawingReplanningRoute(false);
				}
			});
			
			return getNavigationInfomation();
		}
		
		HPGuidanceAPI.HPGDInfo gdInfo= super.requestNewGuideInfomation();
		
		if(CldRoute.routeTrip == RoutePlanType.WAYBILL){ //线路规划为运单
			int total=gdInfo.lTotalDistance;
			int ttt=gdInfo.lRemDistance;
		}
		return gdInfo;
	}
}
