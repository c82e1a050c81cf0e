/*
 * Holds the satellites of the latest GnssStatus; each update clears and refills the list in the
 * status's index order.
 */
package com.belbetra.location.inner;

import android.location.GnssStatus;

import java.util.ArrayList;
import java.util.List;

/** The satellites of the last GnssStatus it was updated with. */
public class CldLocationGpsStatus {
	private final List<SatelliteInfo> satellites = new ArrayList<SatelliteInfo>();

	public void update(GnssStatus status) {
		satellites.clear();
		for (int i = 0; i < status.getSatelliteCount(); i++) {
			satellites.add(new SatelliteInfo(status.getSvid(i), status.getCn0DbHz(i), status.getElevationDegrees(i),
					status.getAzimuthDegrees(i), status.usedInFix(i)));
		}
	}

	public int getCount() {
		return satellites.size();
	}

	/**
	 * This is the live list, so a later update changes what callers hold.
	 */
	public List<SatelliteInfo> getSatellites() {
		return satellites;
	}
}
