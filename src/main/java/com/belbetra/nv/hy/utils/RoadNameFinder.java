package com.belbetra.nv.hy.utils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

/**
 * Names the road nearest a point from the planned route's roads.
 */
public class RoadNameFinder {
	/** The name of the route's road nearest the point within radius metres, or null. */
	public static String getRoadNameByPoint(HPWPoint point, int radius) {
		HPRoadUID uid = CldRoute.getNearestRoadUIDByPoint(point, radius);
		HPGuidanceAPI guidance = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGuidanceAPI.HPGDRDInfo item = new HPGuidanceAPI.HPGDRDInfo();
		for (int i = 0; uid != null && i < guidance.getRDCount(); i++) {
			if (guidance.getRDItem(i, item) == 0 && item.lRoadUID == uid.UID) {
				return item.uiName;
			}
		}
		return null;
	}
}
