package com.belbetra.nv.hy.base;

import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.List;

/**
 * A narrow stretch of the route: where it starts (segment, link) and its length; uids are filled on first use.
 */
public class NarrowRoad {
	public short SegIndex, LinkIndex;
	public int length;
	public List<HPRoadUID> uids;
}
