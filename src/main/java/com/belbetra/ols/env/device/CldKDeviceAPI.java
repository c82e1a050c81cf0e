package com.belbetra.ols.env.device;

import com.belbetra.kclan.env.CldKclanEnv;

/**
 * The device as the online services see it.
 */
public class CldKDeviceAPI {
	/** The services' UTC time in seconds. */
	public static long getSvrTime() {
		return CldKclanEnv.getInstanc().getSvrUTC();
	}
}
