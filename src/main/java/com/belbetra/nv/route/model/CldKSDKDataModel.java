package com.belbetra.nv.route.model;

import com.belbetra.nv.route.type.RouteType;

/**
 * The planned route's type as the guidance view names it; the same values as RouteType.
 */
public class CldKSDKDataModel {
	public static final int FREIGHT = RouteType.FREIGHT;
	public static final int WAYBILL = RouteType.WAYBILL;
}
