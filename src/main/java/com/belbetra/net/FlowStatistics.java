package com.belbetra.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network traffic the SDK made, and the allowance it may still use on mobile data (network type
 * -1 none, 1 mobile data, 2 Wi-Fi).
 */
public class FlowStatistics {
	private static long totalFlow;
	private static long mobileFlow;
	/** Bytes the SDK may use on mobile data; downloads raise it by the size they fetch. */
	private static long mobileFlowLimit = 60 * 1024 * 1024;

	public static synchronized void addFlow(int netType, int send, int recv) {
		totalFlow += send + recv;
		if (netType == 1) {
			mobileFlow += send + recv;
		}
	}

	public static synchronized long getMobileFlowLimit() {
		return mobileFlowLimit;
	}

	public static synchronized void setMobileFlowLimit(long limit) {
		mobileFlowLimit = limit;
	}

	public static synchronized boolean isMobileFlowExhausted() {
		return mobileFlow >= mobileFlowLimit;
	}

	public static int getNetworkType(NetworkInfo info) {
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/** The mobile network's generation: "2G", "3G", "4G", "5G", or "unknown". */
	public static String getNetworkTypeName(TelephonyManager tm) {
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "unknown";
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "3G";
		}
	}

	/** The URL as flow logs name it: without its query. */
	public static String toFlowUrl(String url) {
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}
}
