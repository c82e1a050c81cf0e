package com.belbetra.navisdk.utils;

import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.simulate.CldSimulate;

/** The simulated navigation a CldSimulationView shows. */
public class CldEmulateNaviUtils {
	private static final CldEmulateNaviUtils instance = new CldEmulateNaviUtils();

	public static CldEmulateNaviUtils getInstance() {
		return instance;
	}

	/** Ends the simulation and its guidance. */
	public void stop() {
		CldSimulate.getInstance().stop();
		CldGuide.stop();
	}
}
