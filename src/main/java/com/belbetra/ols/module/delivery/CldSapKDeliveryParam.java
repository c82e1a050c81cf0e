package com.belbetra.ols.module.delivery;

/**
 * The delivery (enterprise) service's requests and answers.
 */
public class CldSapKDeliveryParam {
	/** The corporate route the server planned: its id and the navigation's id. */
	public static class CldCorpRouteInfo {
		public long routeid;
		public long naviid;
	}

	/** A request for the corporate limits along a route: road UIDs "a|b|c" and the truck's grades. */
	public static class CldDeliCorpLimitRouteParm {
		public String curTaskCorpId;
		public int req;
		public String uid;
		public int tht, tad, twh, twt, tvt;
	}

	/** The answer to a corporate route plan: the route package, and whether the corporation has a route for the task. */
	public static class CldDeliCorpRoutePlanResult {
		public int errCode;
		public String errMsg;
		public int isRoute;
		public CldCorpRouteInfo routeInfo;
		public byte[] rpData;
	}
}
