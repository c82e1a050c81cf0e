package com.belbetra.nv.hy.base;

import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the truck module knows of the route: its restricted stretches, the lengths of its roads
 * (arrRpDis), the road UIDs per guidance mask and the state of each part (status[6]: road lengths,
 * 1 fetching, 2 done).
 */
public class RouteAttInfo {
	public final List<RouLimitObject> limits = new ArrayList<RouLimitObject>();
	public int[] arrRpDis;
	public final Map<Integer, List<HPRoadUID>> rRpUids = new HashMap<Integer, List<HPRoadUID>>();
	public final int[] status = new int[8];

	/** The restricted stretches of a kind (a hy type; 0: all). */
	public List<RouLimitObject> getRouLimitList(int hyType) {
		List<RouLimitObject> list = new ArrayList<RouLimitObject>();
		for (RouLimitObject o : limits) {
			if (hyType == 0 || o.hyType == hyType) {
				list.add(o);
			}
		}
		return list;
	}
}
