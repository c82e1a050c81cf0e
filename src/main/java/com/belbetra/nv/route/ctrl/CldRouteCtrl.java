package com.belbetra.nv.route.ctrl;

/**
 * Whether navigation runs along the route (the guidance view turns it on and off), and the number
 * of the navigation, counted from 1 each time it starts.
 */
public class CldRouteCtrl {
	private static volatile boolean naviActive;
	private static int naviId;

	public static synchronized void setNaviActive(boolean active) {
		if (active && !naviActive) {
			naviId++;
		}
		naviActive = active;
	}

	public static boolean isNaviActive() {
		return naviActive;
	}

	public static synchronized int getNaviId() {
		return naviId;
	}
}
