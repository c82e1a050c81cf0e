/*
 * Sends bus line, line detail and bus station searches to the online search service through
 * CldKSearchAPI.request, each as a small parameter map, in a background task. The JSON answer's
 * error fields and its lines or stations are parsed on that thread, and station positions are
 * turned from engine units into degrees. The finished result goes to the subclass's deliver method
 * for that kind of search on the main thread, unless destroy was called before it got there.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bus line and bus station searches on the online search service. Each runs in the background and
 * its answer is delivered on the main thread with the caller's search id (errorCode -1: no answer
 * came).
 */
public abstract class AbsBuslineSearch {
	/**
	 * Written by destroy and read on the main thread in deliver; volatile so the write is seen
	 * there.
	 */
	private volatile boolean destroyed;

	/** Lines of the city whose name holds keyword. */
	public void searchBusline(final int searchId, String city, String keyword) {
		// A LinkedHashMap keeps the parameters in the order they are put, city before keyword.
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("city", city);
		params.put("keyword", keyword);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				// Parsing happens on the background thread too, so only the finished result
				// crosses to the main thread.
				final CldBuslineResult result = lines(CldKSearchAPI.request("busline", params));
				deliver(new Runnable() {
					@Override
					public void run() {
						deliverBuslineResult(searchId, result);
					}
				});
			}
		});
	}

	/** The line uid with its stations. */
	public void searchBuslineDetail(final int searchId, String uid) {
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", uid);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				// A detail answer is parsed by the same lines method; the one line it holds
				// carries its stations.
				final CldBuslineResult result = lines(CldKSearchAPI.request("buslinedetail", params));
				deliver(new Runnable() {
					@Override
					public void run() {
						deliverBuslineDetailResult(searchId, result);
					}
				});
			}
		});
	}

	/** Stations of the city whose name holds keyword. */
	public void searchBusStation(final int searchId, String city, String keyword) {
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("city", city);
		params.put("keyword", keyword);
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = CldKSearchAPI.request("busstation", params);
				final BusStationResult result = new BusStationResult();
				result.errorCode = CldKSearchAPI.errCode(answer);
				result.errorMsg = CldKSearchAPI.errMsg(answer);
				// A null answer or one without stations gives an empty station list, with the
				// error fields still set from the answer.
				JSONArray stations = answer == null ? null : answer.optJSONArray("stations");
				for (int i = 0; stations != null && i < stations.length(); i++) {
					result.stations.add(station(stations.optJSONObject(i)));
				}
				deliver(new Runnable() {
					@Override
					public void run() {
						deliverBusStationResult(searchId, result);
					}
				});
			}
		});
	}

	private static CldBuslineResult lines(JSONObject answer) {
		CldBuslineResult result = new CldBuslineResult();
		result.errorCode = CldKSearchAPI.errCode(answer);
		result.errorMsg = CldKSearchAPI.errMsg(answer);
		// optJSONArray gives null for a missing key, which ends the loop at once, so an answer
		// without lines leaves buslines empty.
		JSONArray lines = answer == null ? null : answer.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject o = lines.optJSONObject(i);
			AbsBuslineResult.BusLineInfo line = new AbsBuslineResult.BusLineInfo();
			line.uid = o.optString("uid");
			line.name = o.optString("name");
			// A line without stations keeps an empty station list.
			JSONArray stations = o.optJSONArray("stations");
			for (int j = 0; stations != null && j < stations.length(); j++) {
				line.stations.add(station(stations.optJSONObject(j)));
			}
			result.buslines.add(line);
		}
		return result;
	}

	private static BusStationResult.BusStationInfo station(JSONObject o) {
		BusStationResult.BusStationInfo s = new BusStationResult.BusStationInfo();
		s.name = o.optString("name");
		// The x and y values are in engine units and become degrees; optLong reads a missing
		// coordinate as 0.
		s.location = SDKInitializer.CoordinateConvert.cld2LatLng(o.optLong("x"), o.optLong("y"));
		JSONArray lines = o.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			s.lines.add(lines.optString(i));
		}
		return s;
	}

	/** Runs the delivery on the main thread, unless this search was destroyed meanwhile. */
	private void deliver(final Runnable delivery) {
		CldToolKit.runOnMainThreadAsync(new Runnable() {
			@Override
			public void run() {
				// This is checked at delivery time, so an answer that finished before destroy but
				// is delivered after it is also dropped.
				if (!destroyed) {
					delivery.run();
				}
			}
		});
	}

	/**
	 * Called on the main thread with the id given to searchBusline.
	 */
	protected abstract void deliverBuslineResult(int searchId, AbsBuslineResult result);

	protected abstract void deliverBuslineDetailResult(int searchId, AbsBuslineResult result);

	protected abstract void deliverBusStationResult(int searchId, BusStationResult result);

	/** Answers still on their way are dropped. */
	public void destroy() {
		// Requests already in flight still run; only their delivery is skipped.
		destroyed = true;
	}
}
