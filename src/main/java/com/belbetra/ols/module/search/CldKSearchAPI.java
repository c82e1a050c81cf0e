package com.belbetra.ols.module.search;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.olsbase.CldOlsNetUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The online search service (OLS search): keyword, nearby, bound, along-route and detail searches,
 * geocode, reverse geocode, district and bus line searches. Points go in engine units (x, y).
 * Requests block, so they are made off the main thread.
 */
public class CldKSearchAPI {
	private static final String URL_HEAD = "http://search.navi.example/kss/";
	/** Logs each request and answer to the log file too. */
	public static boolean mLogToFile;

	/**
	 * GETs api with the given parameters (strings URL-encoded) and gives the answer's JSON, whose
	 * errcode is 0 on success, or null when no answer came.
	 */
	public static JSONObject request(String api, Map<String, Object> params) {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() instanceof String) {
				try {
					e.setValue(URLEncoder.encode((String) e.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		String url = CldOlsNetUtils.getGetParmsNoEncode(params, URL_HEAD + api, null).url;
		String answer = CldHttpClient.get(url);
		if (mLogToFile) {
			CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/search.log", CldLog.getLogHeader(url) + "\n" + answer);
		}
		try {
			return answer == null ? null : new JSONObject(answer);
		} catch (JSONException e) {
			CldLog.e("CldKSearchAPI", "bad answer: " + answer);
			return null;
		}
	}
}
