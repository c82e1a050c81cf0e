package com.belbetra.nv.hy.base;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.main.HyEnv;

import hmi.packages.HPAppEnv;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;

/**
 * Base of the truck (hy) module's objects: the engine's APIs, the module's settings (hyEnv) and
 * the one lock they share.
 */
public class HyObject {
	protected static final Object lock = new Object();
	protected static final HyEnv hyEnv = new HyEnv();
	protected static HPRoutePlanAPI routePlanApi = HPAppEnv.getSysEnv().getRoutePlanAPI();
	protected static HPGuidanceAPI guidanceApi = HPAppEnv.getSysEnv().getGuidanceAPI();
	protected static HPPOISearchAPI poiSearchApi = HPAppEnv.getSysEnv().getPOISearchAPI();

	/** The module works on the SDK's files: SDKInitializer.initialize must have run. */
	protected void hyassert() {
		if (CldNvBaseEnv.getHpSysEnv() == null) {
			throw new IllegalStateException("hy: SDKInitializer.initialize first");
		}
	}
}
