package com.belbetra.ols.module.authcheck;

import com.alibaba.fastjson.JSON;
import com.belbetra.net.CldHttpClient;
import com.belbetra.utils.CldPackage;

/**
 * The SDK's licence key check with the licence server. Key type 2 is the key that may plan truck
 * routes.
 */
public class CldKAuthcheckAPI {
	private static final String CHECK_URL = "http://auth.navi.example/kauth/akey_check.php?appid=";
	private static CldKAuthcheckAPI instance;
	/** -1 until the server has answered. */
	private int akeyType = -1;

	public static synchronized CldKAuthcheckAPI getInstance() {
		if (instance == null) {
			instance = new CldKAuthcheckAPI();
		}
		return instance;
	}

	/** The key type the licence server gave this app; asked until it answers, 0 while it can't be reached. */
	public synchronized int getAkeyType() {
		if (akeyType < 0) {
			String answer = CldHttpClient.get(CHECK_URL + CldPackage.getContext().getPackageName());
			if (answer == null) {
				return 0;
			}
			akeyType = JSON.parseObject(answer).getIntValue("akeytype");
		}
		return akeyType;
	}
}
