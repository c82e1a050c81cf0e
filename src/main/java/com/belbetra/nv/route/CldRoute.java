package com.belbetra.nv.route;

/** The route in use. */
public class CldRoute {
	private static boolean onlineRoute;

	/** Whether the route in use was planned online. */
	public static boolean isOnlineRoute() {
		return onlineRoute;
	}
}
