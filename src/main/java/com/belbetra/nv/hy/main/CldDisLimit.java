package com.belbetra.nv.hy.main;

import com.belbetra.nv.hy.base.VehicleBean;

/**
 * The restrictions shown for the current vehicle: which kind, whether shown, and the vehicle's
 * drive condition, which the engine's restriction checks use.
 */
public class CldDisLimit extends RoadRestrictHelper {
	private static CldDisLimit instance;
	private int limitState;
	private boolean showFlag;

	public static synchronized CldDisLimit getInstance() {
		if (instance == null) {
			instance = new CldDisLimit();
		}
		return instance;
	}

	/** The kind of restriction shown (a hy type, 0: all): the user's default. */
	public int getLimitType() {
		return HyEnv.sLmtType;
	}

	public void setLimitState(int state) {
		limitState = state;
	}

	public void setShowFlag(boolean show) {
		showFlag = show;
	}

	/** The vehicle's drive condition (its start date and time when those hold, otherwise now) to the engine. */
	public void setVehicle(VehicleBean vehicle) {
		setRestrictParam(1, vehicle.assistor().buildDriveCondition(null, !HyEnv.bSDateValid, !HyEnv.bSTimeValid));
	}
}
