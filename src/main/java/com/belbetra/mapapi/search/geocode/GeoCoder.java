/*
 * Passes the geocode and reverse geocode answers from AbsGeoCoder to the one listener that is set,
 * and discards district answers.
 */
package com.belbetra.mapapi.search.geocode;

/** Geocode and reverse geocode, answered to one OnGetGeoCoderResultListener. */
public class GeoCoder extends AbsGeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void deliverGeoCodeResult(AbsGeoCodeResult result) {
		// With no listener set, the answer is dropped.
		if (listener != null) {
			listener.onGetGeoCodeResult((GeoCodeResult) result);
		}
	}

	@Override
	protected void deliverReverseGeoCodeResult(AbsReverseGeoCodeResult result) {
		if (listener != null) {
			listener.onGetReverseGeoCodeResult((ReverseGeoCodeResult) result);
		}
	}

	@Override
	protected void deliverDistrictResult(int searchId, DistrictResult result) {
	}

	@Override
	public void destroy() {
		// Cleared alongside the destroyed flag so no later answer can reach the old listener.
		listener = null;
		super.destroy();
	}
}
