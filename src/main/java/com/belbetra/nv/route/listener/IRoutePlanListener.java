package com.belbetra.nv.route.listener;

/**
 * Told of a route plan started with CldRoute.planRoute, on the main thread.
 */
public interface IRoutePlanListener {
	void onRoutePlanStart();

	void onRoutePlanSucess();

	/** errCode: the planner's code; CldRouteUtil.formateError gives its text. */
	void onRoutePlanFail(int errCode);

	void onRoutePlanCancle();
}
