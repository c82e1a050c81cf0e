package com.belbetra.kclan.env;

/**
 * The UTC clock of the K-clan (online) services, in seconds: set from a trusted time (GPS), then
 * running on with the phone's clock.
 */
public class CldKclanEnv {
	private static CldKclanEnv instance = new CldKclanEnv();
	private long offset;

	public static CldKclanEnv getInstanc() {
		return instance;
	}

	public void setCurUTC(long utc) {
		offset = utc - System.currentTimeMillis() / 1000;
	}

	public long getSvrUTC() {
		return System.currentTimeMillis() / 1000 + offset;
	}
}
