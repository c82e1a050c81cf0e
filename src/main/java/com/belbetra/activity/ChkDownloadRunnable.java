/*
 * Requests one checksum file twice through CldFileDownloader.requestWithHost, first with an
 * explicit host name and then with null.
 */
package com.belbetra.activity;

import com.belbetra.net.CldFileDownloader;

class ChkDownloadRunnable implements Runnable {
	@Override
	public void run() {
		new CldFileDownloader();
		String url = "http://203.0.113.74:10000/download/data/3f22j0y/datazl_3f22j0y/dynmap.ndz.chk";
		CldFileDownloader.requestWithHost(url, "download.navi.example");
		CldFileDownloader.requestWithHost(url, null);
	}
}
