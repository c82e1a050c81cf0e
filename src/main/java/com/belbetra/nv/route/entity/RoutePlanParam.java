package com.belbetra.nv.route.entity;

import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRoutePlanAPI.HPRPErrorInfo;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;

/**
 * One route plan request: its points, how it is planned and for which vehicle.
 */
public class RoutePlanParam {
	public HPRPPosition start;
	public HPRPPosition destination;
	public ArrayList<HPRPPosition> passList;
	public ArrayList<HPRPPosition> avoidList;
	/** 0 offline, 1 online, 2 as RoutePlanUtil decides, 3 (and any other) online when the network is up. */
	public int calcType;
	/** The engine's plan condition (eRpCondition). */
	public int condition;
	/** 0x08 several routes, 0x20 download traffic, 0x30 plan with traffic. */
	public int planFlags;
	/** 32: a plan with junction views hidden. */
	public int planType;
	public boolean truckMode;
	public HPTruckSetting truckSetting;
	/** The truck's weight goes to the planner; otherwise weight 1 is sent. */
	public boolean useTruckWeight;
	/** The truck's weight goes into the restriction rules. */
	public boolean useWeightInRule;
	public boolean isWeightFlagTwo;
	public boolean isWeightFlagThree;
	public boolean isYawingReplan;
	/** Set for an enterprise task's route. */
	public CorpRouteInfo corpRouteInfo;
	/** When set, a failed plan copies the engine's error details here. */
	public HPRPErrorInfo errorInfo;

	/** A copy whose lists can change without touching this one's. */
	public RoutePlanParam copy() {
		RoutePlanParam p = new RoutePlanParam();
		p.start = start;
		p.destination = destination;
		p.passList = passList == null ? null : new ArrayList<HPRPPosition>(passList);
		p.avoidList = avoidList == null ? null : new ArrayList<HPRPPosition>(avoidList);
		p.calcType = calcType;
		p.condition = condition;
		p.planFlags = planFlags;
		p.planType = planType;
		p.truckMode = truckMode;
		p.truckSetting = truckSetting;
		p.useTruckWeight = useTruckWeight;
		p.useWeightInRule = useWeightInRule;
		p.isWeightFlagTwo = isWeightFlagTwo;
		p.isWeightFlagThree = isWeightFlagThree;
		p.isYawingReplan = isYawingReplan;
		p.corpRouteInfo = corpRouteInfo;
		p.errorInfo = errorInfo;
		return p;
	}
}
