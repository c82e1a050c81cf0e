/*
 * Simulated-guidance guider whose guide-info request returns the parent class's result unchanged,
 * after an extra check on whether the current trip is a waybill.
 */
package com.belbetra.nv.hy.company;

import com.belbetra.nv.guide.guider.CldSimulatelGuider;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.type.RoutePlanType;

import hmi.packages.HPGuidanceAPI;

public class EnterpriseSimulateGuider extends CldSimulatelGuider {

	protected PlanCallback planCallback;
	
	@Override
	public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
		HPGuidanceAPI.HPGDInfo gdInfo= super.requestNewGuideInfomation();
		if(CldRoute.routeTrip == RoutePlanType.WAYBILL){ //线路规划为运单
			int total=gdInfo.lTotalDistance;
			int ttt=gdInfo.lRemDistance;
		}
		return gdInfo;
	}
}
