package com.belbetra.locationex.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.protocol.LocationRequest;

import android.location.LocationManager;

/**
 * The positioning protocol: a request goes out as JSON (fields in name order, defaults included),
 * the answer comes back as JSON {"retype", "lng", "lat", "accuracy", "province", "city", ...};
 * how the request travels is the subclass's.
 */
public abstract class LocationClient {

	public String serialize(LocationRequest request) {
		return JSON.toJSONString(request);
	}

	/** Sends the request text and gives the answer text, "" when none came. */
	public abstract String request(String json);

	/** The answer as a position; null for no answer. Answer type "1" is a position from the GPS fix sent. */
	public LocationInfo parse(String answer) {
		if (answer == null || answer.length() == 0) {
			return null;
		}
		JSONObject o = JSON.parseObject(answer);
		LocationInfo info = new LocationInfo();
		info.setRetype(o.getString("retype"));
		info.setProvider("1".equals(info.getRetype()) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		info.setLon(o.getDoubleValue("lng"));
		info.setLat(o.getDoubleValue("lat"));
		info.setAccuracy(o.getFloatValue("accuracy"));
		info.setProvince(o.getString("province"));
		info.setCity(o.getString("city"));
		info.setTime(System.currentTimeMillis());
		return info;
	}
}
