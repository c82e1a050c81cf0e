package com.belbetra.nv.location;

/** Hears CldLocator's fixes (accuracy, time, speed) and the district the position moved into. */
public interface ILocatorListener {
	void onLocChange(int accuracy, long time, float speed);

	void onLocDistrictChange(int districtId, String districtName);
}
