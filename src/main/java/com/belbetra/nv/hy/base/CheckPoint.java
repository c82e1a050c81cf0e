package com.belbetra.nv.hy.base;

import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.List;

/**
 * A check point on the route: where it starts (segment, link) and its length; uids are filled on first use.
 */
public class CheckPoint {
	public short segIndex, linkIndex;
	public int length;
	public List<HPRoadUID> uids;
}
