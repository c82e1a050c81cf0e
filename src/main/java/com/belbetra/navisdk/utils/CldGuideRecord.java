package com.belbetra.navisdk.utils;

/** Whether a navigation was started from a guidance view and not stopped since. */
public class CldGuideRecord {
	private static final CldGuideRecord instance = new CldGuideRecord();
	private boolean naviStatu;

	public static CldGuideRecord getInStance() {
		return instance;
	}

	public boolean isNaviStatu() {
		return naviStatu;
	}

	void setNaviStatu(boolean on) {
		naviStatu = on;
	}
}
