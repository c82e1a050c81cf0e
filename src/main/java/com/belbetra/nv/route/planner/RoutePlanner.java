package com.belbetra.nv.route.planner;

import com.belbetra.nv.route.entity.RoutePlanParam;

/**
 * Plans one route request; RoutePlannerFactory picks the kind.
 */
public abstract class RoutePlanner {
	/** The request of the last plan that succeeded; replans start from a copy of it. */
	public static RoutePlanParam lastPlanParam;
	protected final RoutePlanParam planParam;

	protected RoutePlanner(RoutePlanParam routePlanParam) {
		planParam = routePlanParam;
	}

	/** Plans the route into the engine: 0, or the error code (CldRouteUtil.formateError gives its text). */
	public abstract int planRoute();
}
