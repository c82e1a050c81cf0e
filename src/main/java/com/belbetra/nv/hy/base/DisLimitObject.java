package com.belbetra.nv.hy.base;

/**
 * A restricted road near a point, with its name once known.
 */
public class DisLimitObject {
	public volatile String roadName = "";

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
}
