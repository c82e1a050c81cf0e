package com.belbetra.ols.env.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;

/**
 * The online services' environment: the key server that gives each module its key.
 */
public class CldOlsEnv {
	private static final String KEY_URL = "http://ols.navi.example/kols/get_key.php?module=";

	/** Told when a module's online part is ready (its key is in place). */
	public interface ICldOlsModuleInitListener {
		void onInitReslut();
	}

	/** The server's key for module, null when it gives none. */
	public static String requestKey(String module) {
		String answer = CldHttpClient.get(KEY_URL + module);
		JSONObject json = answer == null ? null : JSON.parseObject(answer);
		if (json == null || json.getIntValue("errcode") != 0) {
			CldLog.e("ols", module + " key failed: " + answer);
			return null;
		}
		return json.getString("key");
	}
}
