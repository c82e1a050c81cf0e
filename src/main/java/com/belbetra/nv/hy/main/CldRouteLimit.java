package com.belbetra.nv.hy.main;

import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The planned route's restrictions for the current vehicle: each run of links on one restricted
 * road, found from the engine's rules under the vehicle's drive condition.
 */
public class CldRouteLimit extends RoadRestrictHelper {
	private static CldRouteLimit instance;
	private RouteAttInfo routeAttInfo;

	public static synchronized CldRouteLimit getInstance() {
		if (instance == null) {
			instance = new CldRouteLimit();
		}
		return instance;
	}

	private CldRouteLimit() {
		hyassert();
	}

	/** The route's restrictions, found on first use after a plan. */
	public RouteAttInfo getRouteAttInfo() {
		synchronized (lock) {
			if (routeAttInfo == null) {
				routeAttInfo = scanRoute();
			}
			return routeAttInfo;
		}
	}

	/** A new route: its restrictions are found again. */
	public void reset() {
		synchronized (lock) {
			routeAttInfo = scanRoute();
		}
	}

	/** The route is going: what was found of it is dropped. */
	public void clear() {
		synchronized (lock) {
			routeAttInfo = null;
		}
	}

	/** The road UIDs of a restricted stretch (to avoid it). */
	public List<HPRoadUID> getRoadUids(RouLimitObject limit) {
		return getUidsOfObject(limit);
	}

	private RouteAttInfo scanRoute() {
		RouteAttInfo info = new RouteAttInfo();
		if (!hasRoutes()) {
			return info;
		}
		fetchRpItemDistances(info);
		Map<Integer, String> names = new HashMap<Integer, String>();
		HPGDRDInfo item = new HPGDRDInfo();
		for (int i = 0; i < guidanceApi.getRDCount(); i++) {
			if (guidanceApi.getRDItem(i, item) == 0) {
				names.put(item.lRoadUID, item.uiName);
			}
		}
		HPLongResult routes = new HPLongResult(), segments = new HPLongResult();
		routePlanApi.getNumOfItems(routes, segments);
		HPRestrictDriveCondition condition = createDriveCondition();
		int travelled = getTraveledDistance(), at = 0, lastUid = 0;
		RouLimitObject last = null;
		for (short s = 0; s < segments.getData(); s++) {
			HPRPSegment segment = new HPRPSegment();
			routePlanApi.getSegmentByIndex(s, segment);
			for (short i = 0; i < segment.NumOfLinks; i++) {
				HPRPLink link = new HPRPLink();
				routePlanApi.getLinkByIndex(s, i, link);
				HPLongResult type = new HPLongResult();
				if (link.RoadUID == 0 || checkLimitRule(0, link.CellID, link.RoadUID, 1, condition, type) != 1) {
					last = null;
				} else if (last != null && lastUid == link.RoadUID) {
					last.length += link.Length;
				} else {
					last = new RouLimitObject();
					last.segIndex = s;
					last.linkIndex = i;
					last.length = link.Length;
					last.disToCar = at - travelled;
					last.hyType = getHyType(type.getData());
					last.roadName = names.containsKey(link.RoadUID) ? names.get(link.RoadUID) : "";
					RLimit rule = new RLimit();
					rule.title = getTypeText(last.hyType);
					rule.text = last.roadName + " " + rule.title;
					last.lstRules.add(rule);
					info.limits.add(last);
				}
				lastUid = link.RoadUID;
				at += link.Length;
			}
		}
		return info;
	}
}
