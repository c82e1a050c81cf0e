package com.belbetra.olsbase;

import java.util.Map;

/**
 * Builds online-service request URLs.
 */
public class CldOlsNetUtils {
	/**
	 * urlHead?k=v&k=v... with the values as given (callers encode them); a non-null key is
	 * appended as the request's "sign" parameter.
	 */
	public static CldKReturn getGetParmsNoEncode(Map<String, Object> parms, String urlHead, String key) {
		StringBuilder sb = new StringBuilder(urlHead);
		char sep = '?';
		for (Map.Entry<String, Object> e : parms.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = '&';
		}
		if (key != null) {
			sb.append(sep).append("sign=").append(key);
		}
		CldKReturn ret = new CldKReturn();
		ret.url = sb.toString();
		return ret;
	}
}
