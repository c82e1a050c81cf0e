package com.belbetra.nv.route.planner;

import com.belbetra.nv.route.entity.RoutePlanParam;

/**
 * Picks the planner for a request; CldRoute plans through the one registered with it.
 */
public abstract class BaseRoutePlannerFactory {
	public abstract RoutePlanner createRoutePlanner(RoutePlanParam routePlanParam);
}
