package com.belbetra.nv.route.planner.task;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPRoutePlanAPI;

/**
 * A plan run as one task (the enterprise route's): the engine's settings, the calculation, then
 * what follows a success.
 */
public abstract class RoutePlanTask extends RoutePlanner {
	protected final HPRoutePlanAPI routePlanAPI = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();

	public RoutePlanTask(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	@Override
	public int planRoute() {
		return plan();
	}

	/** 0, or the calculation's error code. */
	public int plan() {
		initParams();
		int ret = calcRoute();
		if (ret == 0) {
			onPlanSuccess();
		}
		return ret;
	}

	/** A plan without a truck leaves no truck setting of an earlier plan with the engine. */
	protected void initParams() {
		if (planParam.truckSetting == null) {
			routePlanAPI.setParams(3, null);
			routePlanAPI.setTruckParams(null);
		}
	}

	protected void onPlanSuccess() {
		CldRoute.onRoutePlanned(planParam, true, planParam.truckMode);
	}

	protected abstract int calcRoute();
}
