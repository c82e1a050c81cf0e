/*
 * Starts an asynchronous CldFileBpDownloader download of one zip into a fixed folder on shared
 * storage, passing null instead of a listener.
 */
package com.belbetra.activity;

import android.view.View;

import com.belbetra.net.CldFileBpDownloader;

	class DownloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String url = "http://testdown.navi.example/testdown1/app/oem/201606/3615_C7M11.zip";
			String destPath = "/storage/emulated/0/NaviOne.CM/download";
			CldFileBpDownloader downloader = new CldFileBpDownloader();
			downloader.downloadAsync(url, destPath,null);

		}
	}
