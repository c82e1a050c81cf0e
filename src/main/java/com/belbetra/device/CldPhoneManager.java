package com.belbetra.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belbetra.utils.CldPackage;

/**
 * The phone's identity.
 */
public class CldPhoneManager {
	/** The device id, or "" when the system doesn't give it to this app. */
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) CldPackage.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
