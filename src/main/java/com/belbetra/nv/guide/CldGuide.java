package com.belbetra.nv.guide;

import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.ctrl.CldRouteCtrl;

import hmi.packages.HPDefine.HPLongResult;

/**
 * Guidance along the planned route.
 */
public class CldGuide {
	/** Navigation runs along the route. */
	public static boolean isGuiding() {
		return CldRouteCtrl.isNaviActive();
	}

	/**
	 * The id of a route (index -1: the selected one; routes are numbered from 1) and of the
	 * navigation along it.
	 */
	public static void getRouteNaviId(int index, HPLongResult routeId, HPLongResult naviId) {
		routeId.setData(index < 0 ? CldRoute.getMulRouteSelected() : index);
		naviId.setData(CldRouteCtrl.getNaviId());
	}
}
