package com.belbetra.nv.route.type;

/**
 * The planned route's type (CldRoute.routeTrip): an ordinary route is 0.
 */
public class RouteType {
	/** A truck's route. */
	public static final int FREIGHT = 1;
	/** An enterprise delivery task's route (waybill). */
	public static final int WAYBILL = 2;
}
