package com.belbetra.navisdk.hy.utils;

import com.belbetra.navisdk.hy.routeplan.HYRoutePlanParm;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.hy.main.HyEnv;
import com.belbetra.nv.map.CldMapController;

import hmi.packages.HPOSALDefine;

import java.util.List;

/**
 * The truck guidance's helpers: the truck plan's choices, the restrictions on the route (their
 * icons drawn by the map, the first one still ahead) and who hears a restriction icon tapped.
 */
public class CldTruckUtil {
	/** The first restriction on the route still ahead of the car (0 when none is). */
	public static int firstLimitIndex;
	private static HYRoutePlanParm hyRoutePlanParm;
	private static IOnClickLimitListener clickLimitListener;

	public static HYRoutePlanParm getHYRoutePlanParm() {
		return hyRoutePlanParm;
	}

	public static void setHYRoutePlanParm(HYRoutePlanParm parm) {
		hyRoutePlanParm = parm;
	}

	public static IOnClickLimitListener getClickLimitListener() {
		return clickLimitListener;
	}

	public static void setmClickLimitListener(IOnClickLimitListener listener) {
		clickLimitListener = listener;
	}

	/**
	 * The truck setting of the vehicle in use for a plan: with its load levels when the plan counts
	 * a weight (weightFlag 2 or 3), else with its size only.
	 */
	public static HPOSALDefine.HPTruckSetting newTrucksetting(HYRoutePlanParm parm, int netPlanType) {
		boolean weighed = parm.weightFlag == 2 || parm.weightFlag == 3;
		return HyEnv.vehicles.assistor().buildTruckSettingFull(false, weighed, false);
	}

	/** Finds the route's restrictions again from where the car is now. */
	public static void updateLimitOnRoute() {
		CldRouteLimit.getInstance().reset();
	}

	/** The map draws the restrictions of the kind shown; firstLimitIndex is the first one ahead. */
	public static void drawLimitIcons() {
		List<RouLimitObject> limits = CldRouteLimit.getInstance().getRouteAttInfo()
				.getRouLimitList(CldDisLimit.getInstance().getLimitType());
		firstLimitIndex = 0;
		while (firstLimitIndex < limits.size() && limits.get(firstLimitIndex).disToCar < 0) {
			firstLimitIndex++;
		}
		if (firstLimitIndex == limits.size()) {
			firstLimitIndex = 0;
		}
		CldMapController.getInstatnce().updateMap(true);
	}
}
