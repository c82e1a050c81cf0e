package com.belbetra.nv.hy.company;

import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldCorpRouteInfo;

/**
 * The enterprise route in use: its corporation, the server's route and whether it is the
 * corporation's route for the task.
 */
public class CorpRouteCache {
	public static volatile String corpId;
	public static volatile boolean enterpriseRouteValid;
	private static volatile CldCorpRouteInfo routeInfo;

	public static CldCorpRouteInfo getRouteInfo() {
		return routeInfo;
	}

	public static void setRouteInfo(CldCorpRouteInfo info) {
		routeInfo = info;
	}

	public static void clear() {
		corpId = null;
		enterpriseRouteValid = false;
		routeInfo = null;
	}
}
