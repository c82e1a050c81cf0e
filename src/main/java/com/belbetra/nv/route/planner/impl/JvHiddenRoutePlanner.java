package com.belbetra.nv.route.planner.impl;

import com.belbetra.nv.route.entity.RoutePlanParam;

/**
 * A plan (planType 32) whose guidance shows no junction views: RoutePlannerFactory turns them off
 * before creating it; the route is planned on the device.
 */
public class JvHiddenRoutePlanner extends OfflineRoutePlanner {
	public JvHiddenRoutePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}
}
