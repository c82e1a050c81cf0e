package com.belbetra.nv.hy.base;

import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.ArrayList;
import java.util.List;

/**
 * A restricted stretch of the route: where it starts (segment, link), its length and distance from
 * the car in metres, its road and its rules; uids are filled on first use.
 */
public class RouLimitObject {
	public short segIndex, linkIndex;
	public int length, disToCar;
	public int hyType;
	public String roadName = "";
	public List<RLimit> lstRules = new ArrayList<RLimit>();
	public List<HPRoadUID> uids;
}
