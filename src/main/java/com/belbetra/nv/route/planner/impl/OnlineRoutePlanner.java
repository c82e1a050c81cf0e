package com.belbetra.nv.route.planner.impl;

import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPDefine.HPString;
import hmi.packages.HPRoutePlanAPI.HPOnLineRouteParams;

/**
 * Plans on the route server: the engine writes the request's URL, the server plans and answers
 * with a route package, which the engine imports. The steps around the calculation are the
 * offline planner's.
 */
public class OnlineRoutePlanner extends OfflineRoutePlanner {
	private static final String ROUTE_URL = "http://rns.navi.example/cgi/rns_getroute.ums?version=5&";

	public OnlineRoutePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	/** -2 when the server gives no answer; -1 when its answer holds no route. */
	@Override
	protected int calcRoute() {
		HPOnLineRouteParams params = toEngineParams();
		HPString url = new HPString();
		int ret = routeCalc.getRouteURL(params, url);
		if (ret != 0) {
			return ret;
		}
		byte[] data = CldHttpClient.getBytes(ROUTE_URL + url.getData());
		if (data == null) {
			return -2;
		}
		return routeCalc.importRoutePackage(params, data, data.length);
	}
}
