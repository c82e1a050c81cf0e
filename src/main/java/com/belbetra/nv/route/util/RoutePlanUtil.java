package com.belbetra.nv.route.util;

import com.belbetra.nv.route.entity.RoutePlanParam;

public class RoutePlanUtil {
	/** For calcType 2: a plan that does not ask for traffic (no planFlags 0x20) needs no server, so it is planned offline. */
	public static boolean shouldPlanOffline(RoutePlanParam param) {
		return (param.planFlags & 0x20) == 0;
	}
}
