package com.belbetra.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldPackage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client, on one Volley RequestQueue (GET replies cached on disk). Calls block until
 * the reply is in, so they are made off the main thread; a failed call gives null. Every call is
 * counted in the flow totals and reported to the flow listener.
 *
 * The system property navi.server.url (for example http://127.0.0.1:8080), when set, sends every
 * request to that server, keeping path and query.
 */
public class CldHttpClient {
	private static RequestQueue queue;
	private static CldResponse.ICldNetworkFlow flowListener;
	private static long totalFlowBytes;

	/** The URL a request really goes to: the navi.server.url server, when set, in place of scheme and host. */
	static String toServer(String url) {
		String server = System.getProperty("navi.server.url");
		if (server == null || server.isEmpty()) {
			return url;
		}
		int host = url.indexOf("://");
		int path = url.indexOf('/', host < 0 ? 0 : host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	private static synchronized RequestQueue getQueue() {
		if (queue == null) {
			File dir = new File(CldPackage.getContext().getCacheDir(), "cldhttp");
			queue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()), 4,
					new ExecutorDelivery(Executors.newSingleThreadExecutor()));
			queue.start();
		}
		return queue;
	}

	/** A request whose reply is the body's bytes; its size goes to the flow totals. */
	private static class CldRequest extends Request<byte[]> {
		private final RequestFuture<byte[]> future;
		private final byte[] body;
		private final String contentType;
		private final long start = System.currentTimeMillis();

		CldRequest(int method, String url, byte[] body, String contentType, RequestFuture<byte[]> future) {
			super(method, toServer(url), future);
			this.future = future;
			this.body = body;
			this.contentType = contentType;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			return body;
		}

		@Override
		public String getBodyContentType() {
			return contentType;
		}

		@Override
		protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
			long send = getUrl().length() + (body == null ? 0 : body.length);
			addFlow(send, response.data.length, System.currentTimeMillis() - start, getUrl());
			return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(byte[] response) {
			future.onResponse(response);
		}
	}

	private static synchronized void addFlow(long send, long recv, long ms, String url) {
		totalFlowBytes += send + recv;
		FlowStatistics.addFlow(CldPhoneNet.getNetworkType(), (int) send, (int) recv);
		if (flowListener != null) {
			flowListener.onResponse(send, recv, ms, FlowStatistics.toFlowUrl(url));
		}
	}

	private static byte[] request(int method, String url, byte[] body, String contentType, boolean bRetry) {
		RequestFuture<byte[]> future = RequestFuture.newFuture();
		CldRequest req = new CldRequest(method, url, body, contentType, future);
		if (method != Request.Method.GET) {
			req.setShouldCache(false);
		}
		if (!bRetry) {
			req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1f));
		}
		future.setRequest(getQueue().add(req));
		try {
			return future.get();
		} catch (Exception e) {
			CldLog.e("http fail: " + url + ", " + e.getMessage());
			return null;
		}
	}

	private static String text(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public static String get(String url) {
		return text(getBytes(url));
	}

	public static byte[] getBytes(String url) {
		return request(Request.Method.GET, url, null, null, true);
	}

	/** Posts a JSON text. */
	public static String post(String url, String json) {
		return text(request(Request.Method.POST, url, json.getBytes(StandardCharsets.UTF_8),
				"application/json; charset=utf-8", true));
	}

	public static String post(String url, byte[] data) {
		return post(url, data, true);
	}

	/** Posts bytes; bRetry false sends them once only, even when the reply times out. */
	public static String post(String url, byte[] data, boolean bRetry) {
		return text(request(Request.Method.POST, url, data, "application/octet-stream", bRetry));
	}

	/** Drops the cached reply of a GET to url. */
	public static void removeCache(String url) {
		getQueue().getCache().remove(toServer(url));
	}

	public static CldResponse.ICldNetworkFlow getFlowListener() {
		return flowListener;
	}

	/** The host's listener for the bytes of each request. */
	public static void setFlowListener(CldResponse.ICldNetworkFlow listener) {
		flowListener = listener;
	}

	/** Bytes sent and received by this client since the process started. */
	public static synchronized long getTotalFlowBytes() {
		return totalFlowBytes;
	}
}
