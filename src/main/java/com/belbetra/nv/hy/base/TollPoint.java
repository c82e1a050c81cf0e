package com.belbetra.nv.hy.base;

import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.List;

/**
 * A toll point on one link of the route; uids are filled on first use.
 */
public class TollPoint {
	public int cellID, districtOrder, linkID;
	public List<HPRoadUID> uids;
}
