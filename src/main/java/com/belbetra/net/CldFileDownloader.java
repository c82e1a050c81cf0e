package com.belbetra.net;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain whole-file downloads over HTTP (small files such as the .chk of CldFileBpDownloader).
 * Like CldHttpClient, it sends every request to the navi.server.url server when that system
 * property is set, keeping path and query.
 */
public class CldFileDownloader {

	public CldFileDownloader() {
	}

	private static HttpURLConnection open(String url, String host) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(CldHttpClient.toServer(url)).openConnection();
		con.setRequestProperty("User-Agent", "CldHttpV1.0");
		con.setConnectTimeout(5 * 1000);
		con.setReadTimeout(5 * 1000);
		if (!TextUtils.isEmpty(host)) {
			con.setRequestProperty("Host", host);
		}
		return con;
	}

	/**
	 * Fetches url into the file dst (replacing it); bAsync runs it on a background thread and
	 * returns false at once. The listener, if any, hears the outcome.
	 */
	public boolean download(final String url, final String dst, boolean bAsync, final CldFileBpDownloadListener listener) {
		if (bAsync) {
			CldTask.execute(new Runnable() {
				@Override
				public void run() {
					download(url, dst, false, listener);
				}
			});
			return false;
		}
		long start = System.currentTimeMillis();
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			con = open(url, null);
			in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			CldFile.create(dst, true);
			if (!CldFile.write(dst, data, data.length, false)) {
				throw new Exception("write file fail: " + dst);
			}
			FlowStatistics.addFlow(CldPhoneNet.getNetworkType(), url.length(), data.length);
			if (listener != null) {
				listener.onSuccess(data.length, System.currentTimeMillis() - start);
			}
			return true;
		} catch (Exception e) {
			CldLog.e("download fail: " + url + ", " + e.getMessage());
			if (listener != null) {
				listener.onFailure("download fail: " + e.getMessage());
			}
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * GETs url with the given Host header (for a URL naming the server by IP; null sends none) and
	 * returns the HTTP status, or -1 when no answer came.
	 */
	public static int requestWithHost(String url, String host) {
		try {
			HttpURLConnection con = open(url, host);
			int code = con.getResponseCode();
			con.disconnect();
			return code;
		} catch (Exception e) {
			CldLog.e("request fail: " + url + ", " + e.getMessage());
			return -1;
		}
	}
}
