package com.belbetra.ols.env.decoup;

/**
 * What the online services know of the signed-in account, kept apart from the account module:
 * the account sets the user id (kuid) at login and 0 at logout.
 */
public class CldKDecoupAPI {
	private static CldKDecoupAPI instance = new CldKDecoupAPI();
	private long kuid;

	public static CldKDecoupAPI getInstance() {
		return instance;
	}

	public long getKuid() {
		return kuid;
	}

	public void setKuid(long kuid) {
		this.kuid = kuid;
	}

	public boolean isLogined() {
		return kuid > 0;
	}
}
