package com.belbetra.nv.route.type;

/**
 * The planned route's type as the enterprise guiders name it; the same values as RouteType.
 */
public class RoutePlanType {
	public static final int WAYBILL = RouteType.WAYBILL;
}
