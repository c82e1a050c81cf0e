/*
 * Logs the results of five requestWithHost calls for the same map list file name. The calls vary
 * the address form and the host: an IP address with a host name, then a name with the same host,
 * then a name with a null host. The last two use other IP addresses and data folders.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileDownloader;

class MapDownloadRunnable implements Runnable {
	@Override
	public void run() {
		CldLog.e("ret1: "+CldFileDownloader.requestWithHost("http://203.0.113.133/data/3c21j0v/MDMAPLST.CLD", "download.navi.example"));
		CldLog.e("ret2: "+CldFileDownloader.requestWithHost("http://download.navi.example/data/3c21j0v/MDMAPLST.CLD", "download.navi.example"));
		CldLog.e("ret3: "+CldFileDownloader.requestWithHost("http://download.navi.example/data/3c21j0v/MDMAPLST.CLD", null));
		CldLog.e("ret4: "+CldFileDownloader.requestWithHost("http://203.0.113.130/data/3c24j0v/MDMAPLST.CLD", "download.navi.example"));
		CldLog.e("ret5: "+CldFileDownloader.requestWithHost("http://203.0.113.131/data/3c25j0v/MDMAPLST.CLD", "download.navi.example"));
	}
}
