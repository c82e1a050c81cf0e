package com.belbetra.navisdk.routeplan;

import com.belbetra.nv.route.CldRoute;

/** The guidance views' hold on the planned route. */
public class CldRoutePlaner {
	private static final CldRoutePlaner instance = new CldRoutePlaner();

	/** Told how a plan the views start ends. */
	public interface RoutePlanListener {
		void onRoutePlanSuccessed();

		void onRoutePlanFaied(int errCode, String errMsg);

		void onRoutePlanCanceled();
	}

	public static CldRoutePlaner getInstance() {
		return instance;
	}

	public boolean hasPlannedRoute() {
		return CldRoute.isPlannedRoute();
	}

	public void clearRoute() {
		CldRoute.clearRoute();
	}
}
