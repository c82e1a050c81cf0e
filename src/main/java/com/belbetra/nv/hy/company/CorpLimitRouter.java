/*
 * Builds a corp-limit route request parameter for a company ID from the current guided route and
 * the last plan's truck setting. It first reads the route and navigation IDs into result holders,
 * then fetches that route's road UIDs and joins them into one string. It then copies truck
 * dimensions from RoutePlanner.lastPlanParam and returns 0.
 */
package com.belbetra.nv.hy.company;

import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;

public class CorpLimitRouter {
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static CorpLimitRouter instance;
	public static CorpLimitRouter getInstance() {
		if(instance == null) {
			instance = new CorpLimitRouter();
		}
		return instance;
	}
	
	public int requestCorpLimit(String corpID) {
		HPDefine.HPLongResult hpRouteID = new HPDefine.HPLongResult();
		HPDefine.HPLongResult hpNavID = new HPDefine.HPLongResult();
		// Fills both holders; the route ID read from hpRouteID below depends on this call running
		// first.
		CldGuide.getRouteNaviId( -1, hpRouteID,hpNavID);
		ArrayList<HPRoutePlanAPI.HPRoadUID> alRoadUIDs = CldRoute.getRoadUids(
				40, hpRouteID.getData());
		StringBuilder idInfo = new StringBuilder();
		// Joins UIDs with "|" and no trailing separator, so UIDs 11, 22 and 33 give "11|22|33",
		// and an empty list gives an empty string.
		for(int i = 0;i<alRoadUIDs.size();i++){
			idInfo.append(alRoadUIDs.get(i).UID);
			if(i!=alRoadUIDs.size()-1){
				idInfo.append("|");
			}
		}
		CldSapKDeliveryParam.CldDeliCorpLimitRouteParm paramInfo =new CldSapKDeliveryParam.CldDeliCorpLimitRouteParm();
		paramInfo.curTaskCorpId =corpID;
		paramInfo.req=0;
		paramInfo.uid=idInfo.toString();
		CldLog.i("CLDLOG", "onGetCorpLimitResult curTaskCorpId:"+paramInfo.curTaskCorpId);
		CldLog.i("CLDLOG", "onGetCorpLimitResult uid:"+paramInfo.uid);

		RoutePlanParam param= RoutePlanner.lastPlanParam;
		// Truck fields are copied only when the last plan had a truck setting; otherwise they keep
		// the parameter's defaults.
		if(param!=null && param.truckSetting!=null){
			HPOSALDefine.HPTruckSetting truckSet=param.truckSetting;
			paramInfo.tht=truckSet.iHeight;
			paramInfo.tad=truckSet.iAxleLoad;
			paramInfo.twh=truckSet.iWidth;
			paramInfo.twt=truckSet.iWeight;
			paramInfo.tvt=truckSet.ulVehicleType;
		}
		// Returns 0 on every path.
		return 0;
		
	}
	
}
