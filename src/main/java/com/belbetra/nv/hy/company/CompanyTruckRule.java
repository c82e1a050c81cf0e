package com.belbetra.nv.hy.company;

import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.HyEnv;

/**
 * The truck rules a truck route is planned under: the current vehicle's drive condition.
 */
public class CompanyTruckRule {
	public static void apply() {
		CldDisLimit.getInstance().setVehicle(HyEnv.vehicles);
	}
}
