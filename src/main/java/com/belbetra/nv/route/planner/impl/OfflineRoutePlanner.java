package com.belbetra.nv.route.planner.impl;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPOnLineRouteParams;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.List;

/**
 * Plans on the device: the engine plans the route from its own data.
 */
public class OfflineRoutePlanner extends RoutePlanner {
	protected final HPRoutePlanAPI routeCalc = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();

	public OfflineRoutePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	/**
	 * Checks the request, drops the route in use, gives the engine the plan's settings and
	 * calculates; a failure copies the engine's error details to planParam.errorInfo when set.
	 */
	@Override
	public int planRoute() {
		int ret = checkParam();
		if (ret != 0) {
			return ret;
		}
		clear();
		prepare();
		ret = calcRoute();
		if (ret == 0) {
			CldRoute.onRoutePlanned(planParam, this instanceof OnlineRoutePlanner, isTruckPlanner());
		} else if (planParam.errorInfo != null) {
			routeCalc.getErrorInfo(planParam.errorInfo);
		}
		return ret;
	}

	/** -1000 unless start and destination are both points (coordinates not 0). */
	protected int checkParam() {
		return isPoint(planParam.start) && isPoint(planParam.destination) ? 0 : -1000;
	}

	private static boolean isPoint(HPRPPosition p) {
		return p != null && p.getPoint().x != 0 && p.getPoint().y != 0;
	}

	/**
	 * A car's plan: no truck setting of an earlier plan stays with the engine. A truck's setting
	 * reaches the engine only through the licence-checked truck planners' calcRoute.
	 */
	protected void prepare() {
		routeCalc.setParams(3, null);
		routeCalc.setTruckParams(null);
	}

	protected void clear() {
		CldRoute.clearRoute();
	}

	/** Plans for the request's truck (the licence-checked truck planners); an ordinary planner plans a car. */
	protected boolean isTruckPlanner() {
		return false;
	}

	protected int calcRoute() {
		return routeCalc.planRoute(toEngineParams());
	}

	/** The request in the engine's terms: points, condition and plan flags. */
	protected HPOnLineRouteParams toEngineParams() {
		HPOnLineRouteParams p = new HPOnLineRouteParams();
		p.setStart(planParam.start);
		p.setDest(planParam.destination);
		p.eRpCondition = (byte) planParam.condition;
		p.downloadTMC = (planParam.planFlags & 0x20) == 0x20;
		p.isMulti = (planParam.planFlags & 0x08) == 0x08;
		p.useTMC = (planParam.planFlags & 0x30) == 0x30;
		p.direction = -1;
		p.numOfPass = (short) size(planParam.passList);
		p.setPass(size(planParam.passList) == 0 ? null : planParam.passList.toArray(new HPRPPosition[0]));
		p.numOfAvoid = (short) size(planParam.avoidList);
		p.setAvoid(size(planParam.avoidList) == 0 ? null : planParam.avoidList.toArray(new HPRPPosition[0]));
		return p;
	}

	private static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
