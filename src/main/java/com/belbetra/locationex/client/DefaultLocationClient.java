package com.belbetra.locationex.client;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belbetra.locationex.LocationService;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.FlowStatistics;

/**
 * Posts requests to the positioning server, which is the SDK's server (the system property
 * navi.server.url) at PATH, through CldHttpClient. Each answer marks the service's cache as fresh.
 */
public class DefaultLocationClient extends LocationClient {
	static final String PATH = "/locationex/locate";
	private final LocationService service;
	private final ConnectivityManager connectivityManager;

	public DefaultLocationClient(LocationService service, Context context, ConnectivityManager connectivityManager) {
		this.service = service;
		this.connectivityManager = connectivityManager;
	}

	@Override
	public String request(String json) {
		String server = System.getProperty("navi.server.url");
		if (server == null || FlowStatistics.getNetworkType(connectivityManager.getActiveNetworkInfo()) == -1) {
			return "";
		}
		String answer = CldHttpClient.post(server + PATH, json);
		if (answer == null) {
			return "";
		}
		service.setCacheTime(System.currentTimeMillis());
		return answer;
	}
}
