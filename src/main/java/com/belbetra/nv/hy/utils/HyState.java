package com.belbetra.nv.hy.utils;

import com.belbetra.nv.route.ctrl.CldRouteCtrl;

public class HyState {
	/** Navigation runs along the route. */
	public static boolean isDriving() {
		return CldRouteCtrl.isNaviActive();
	}
}
