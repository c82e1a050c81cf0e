package com.belbetra.net;

import com.belbetra.net.volley.VolleyError;

/**
 * Callbacks of the SDK's HTTP layer.
 */
public class CldResponse {
	/** The reply of one request, its failure, and the key the request is known by. */
	public interface ICldResponse<T> {
		void onResponse(T response);

		void onErrorResponse(VolleyError error);

		void onGetReqKey(String key);
	}

	/** Bytes sent and received, time taken and URL of each request. */
	public interface ICldNetworkFlow {
		void onResponse(long sendBytes, long recvBytes, long elapseMs, String url);
	}
}
