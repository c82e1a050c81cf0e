/*
 * Runs geocode, reverse geocode and district lookups as background requests to the online search
 * service, each built from an ordered parameter map and parsed from the JSON answer. Positions go
 * to the service in engine units and come back converted to degrees through
 * SDKInitializer.CoordinateConvert. Every answer passes through deliver, which posts it to the
 * main thread and drops it if destroy was called first. Subclasses decide in the deliver hooks who
 * receives it.
 */
package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Geocode, reverse geocode and district searches on the online search service. Each runs in the
 * background and its answer is delivered on the main thread (errorCode -1: no answer came).
 */
public abstract class AbsGeoCoder {
	/** How far down a reverse geocoded address goes: 1 province, 2 city, 3 district, 4 street. */
	protected int addrLevel = 4;
	/**
	 * Written by destroy and read on the main thread when an answer arrives; volatile so that read
	 * sees the latest write.
	 */
	private volatile boolean destroyed;

	public void geoCode(final GeoCodeOption option) throws IllegalSearchArgumentException {
		// Fails before any request is made: a null option, a null address or an empty address
		// throws, so no listener hears of it.
		if (option == null || option.address == null || option.address.length() == 0) {
			throw new IllegalSearchArgumentException("geocode needs an address");
		}
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("address", option.address);
		// A missing city is sent as an empty string, so the key is still in the request.
		params.put("city", option.city == null ? "" : option.city);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = CldKSearchAPI.request("geocode", params);
				final CldGeoCodeResult result = new CldGeoCodeResult();
				result.errorCode = CldKSearchAPI.errCode(answer);
				result.errorMsg = CldKSearchAPI.errMsg(answer);
				// On an error only errorCode and errorMsg are set; address and location stay null.
				if (result.errorCode == 0) {
					result.address = answer.optString("address");
					result.location = SDKInitializer.CoordinateConvert.cld2LatLng(answer.optLong("x"), answer.optLong("y"));
				}
				deliver(new Runnable() {
					@Override
					public void run() {
						deliverGeoCodeResult(result);
					}
				});
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) throws IllegalSearchArgumentException {
		if (option == null || option.location == null) {
			throw new IllegalSearchArgumentException("reverse geocode needs a location");
		}
		final LatLng location = option.location;
		// Converted on the caller's thread; the engine units are then cut to whole numbers, with
		// longitude as x and latitude as y.
		LatLng cld = SDKInitializer.CoordinateConvert.latLng2Cld(location);
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("x", (long) cld.longitude);
		params.put("y", (long) cld.latitude);
		// addrLevel is read now, so changing it later leaves searches already started unaffected.
		params.put("level", addrLevel);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = CldKSearchAPI.request("rgeo", params);
				final CldReverseGeoCodeResult result = new CldReverseGeoCodeResult();
				result.errorCode = CldKSearchAPI.errCode(answer);
				result.errorMsg = CldKSearchAPI.errMsg(answer);
				// The asked point, in degrees, is returned even when the search failed.
				result.location = location;
				if (result.errorCode == 0) {
					result.address = answer.optString("address");
					result.addressDetail.province = answer.optString("province");
					result.addressDetail.city = answer.optString("city");
					result.addressDetail.district = answer.optString("district");
					result.addressDetail.street = answer.optString("street");
					result.addressDetail.adcode = answer.optInt("adcode");
				}
				deliver(new Runnable() {
					@Override
					public void run() {
						deliverReverseGeoCodeResult(result);
					}
				});
			}
		});
	}

	/** Searches the district districtId (0: the top-level districts) and its sub-districts. */
	public void searchDistrict(final int searchId, int districtId) {
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", districtId);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = CldKSearchAPI.request("district", params);
				// With no answer at all the result is blank; otherwise the top district's id, name
				// and centre come from the answer's own fields.
				final DistrictResult result = answer == null ? new DistrictResult() : district(answer);
				result.errorCode = CldKSearchAPI.errCode(answer);
				result.errorMsg = CldKSearchAPI.errMsg(answer);
				JSONArray subs = answer == null ? null : answer.optJSONArray("children");
				// Sub-districts are read whatever the error code; a missing children array leaves
				// the list empty.
				for (int i = 0; subs != null && i < subs.length(); i++) {
					result.subDistricts.add(district(subs.optJSONObject(i)));
				}
				deliver(new Runnable() {
					@Override
					public void run() {
						deliverDistrictResult(searchId, result);
					}
				});
			}
		});
	}

	private static DistrictResult district(JSONObject o) {
		DistrictResult d = new DistrictResult();
		// Absent fields give 0, an empty name and the point converted from engine 0,0.
		d.districtId = o.optInt("id");
		d.name = o.optString("name");
		d.location = SDKInitializer.CoordinateConvert.cld2LatLng(o.optLong("x"), o.optLong("y"));
		return d;
	}

	/** Runs the delivery on the main thread, unless this coder was destroyed meanwhile. */
	private void deliver(final Runnable delivery) {
		CldToolKit.runOnMainThreadAsync(new Runnable() {
			@Override
			public void run() {
				// The check runs at delivery, not at request, so a search begun before destroy
				// still runs its request; only its answer is dropped.
				if (!destroyed) {
					delivery.run();
				}
			}
		});
	}

	protected abstract void deliverGeoCodeResult(AbsGeoCodeResult result);

	protected abstract void deliverReverseGeoCodeResult(AbsReverseGeoCodeResult result);

	/**
	 * GeoCoder's version does nothing with the answer.
	 */
	protected abstract void deliverDistrictResult(int searchId, DistrictResult result);

	/** Answers still on their way are dropped. */
	public void destroy() {
		destroyed = true;
	}
}
