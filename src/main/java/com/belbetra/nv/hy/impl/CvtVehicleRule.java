package com.belbetra.nv.hy.impl;

import com.belbetra.nv.hy.listener.ItfSets;

/**
 * The restriction data and the route planner number vehicle types as the profile does.
 */
public class CvtVehicleRule implements ItfSets.IRuleCvtVehicle {
	@Override
	public int getDTType(int vehType) {
		return vehType;
	}

	@Override
	public int getHPType(int vehType) {
		return vehType;
	}
}
