package com.belbetra.nv.util;

import com.belbetra.device.CldPhoneNet;

/** The navigation's view of the device. */
public class NavConfigUtil {
	public static boolean isNetworkAvailable() {
		return CldPhoneNet.isNetConnected();
	}
}
