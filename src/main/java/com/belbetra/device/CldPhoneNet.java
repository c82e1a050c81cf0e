/*
 * Answers network questions from the active connection that ConnectivityManager reports, with
 * FlowStatistics mapping it to the type code; each check asks the system anew, nothing is cached.
 */
package com.belbetra.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.belbetra.net.FlowStatistics;
import com.belbetra.utils.CldPackage;

/**
 * The phone's network: type -1 none, 1 mobile data, 2 Wi-Fi.
 */
public class CldPhoneNet {

	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) CldPackage.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The info is null when no network is active; FlowStatistics is given that null as is.
		return FlowStatistics.getNetworkType(cm.getActiveNetworkInfo());
	}

	public static boolean isNetConnected() {
		return getNetworkType() != -1;
	}

	public static boolean isWifiConnected() {
		return getNetworkType() == 2;
	}

	public static String getMacAddress() {
		WifiManager wm = (WifiManager) CldPackage.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo() == null ? "" : wm.getConnectionInfo().getMacAddress();
	}
}
