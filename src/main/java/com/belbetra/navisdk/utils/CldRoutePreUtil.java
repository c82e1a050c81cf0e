package com.belbetra.navisdk.utils;

import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

/** The guidance views' route requests: from their nodes, with the preferences of the route in use. */
public class CldRoutePreUtil {
	/** Plans online while the network is up, else offline (RoutePlanParam.calcType 3). */
	public static int getNetPlanType() {
		return 3;
	}

	/** The plan condition of the route in use, so a re-plan keeps it. */
	public static int getPlanPreference() {
		return CldRoute.getRoutePlanMode();
	}

	private static HPRoutePlanAPI.HPRPPosition position(RoutePlanNode node) {
		HPRoutePlanAPI.HPRPPosition pos = new HPRoutePlanAPI.HPRPPosition();
		pos.uiName = node.name;
		pos.setPoint(new HPDefine.HPWPoint((long) node.longitude, (long) node.latitude));
		return pos;
	}

	private static ArrayList<HPRoutePlanAPI.HPRPPosition> positions(List<RoutePlanNode> nodes) {
		ArrayList<HPRoutePlanAPI.HPRPPosition> list = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
		if (nodes != null) {
			for (RoutePlanNode node : nodes) {
				list.add(position(node));
			}
		}
		return list;
	}

	/**
	 * The request from start through the passes to the destination, avoiding the avoid nodes;
	 * null without a start or destination. multiRoute asks for several routes (flag 0x08).
	 */
	public static RoutePlanParam planParamsConvert(RoutePlanNode start, List<RoutePlanNode> passList,
			List<RoutePlanNode> avoidList, RoutePlanNode destination, int preference, boolean multiRoute,
			boolean truckMode, int calcType) {
		if (start == null || destination == null) {
			return null;
		}
		RoutePlanParam param = new RoutePlanParam();
		param.start = position(start);
		param.destination = position(destination);
		param.passList = positions(passList);
		param.avoidList = positions(avoidList);
		param.condition = preference;
		param.planFlags = multiRoute ? 0x08 : 0;
		param.truckMode = truckMode;
		param.calcType = calcType;
		return param;
	}
}
