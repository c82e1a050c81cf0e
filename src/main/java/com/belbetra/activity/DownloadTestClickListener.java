/*
 * Looks up any saved download record for one data file through getBreakInfo. It then starts an
 * asynchronous download with a listener that logs progress, connection attempts, success, failure
 * and cancellation.
 */
package com.belbetra.activity;

import android.view.View;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileBpDownloader;
import com.belbetra.net.CldFileBpDownloadListener;

class DownloadTestClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		String url = "http://download.navi.example/data/3923j0s/data_3923j0s/data1.ndz";
		String destPath = "/storage/emulated/0/NaviOne.CM/download";
		CldFileBpDownloader downloader = new CldFileBpDownloader();
		CldFileBpDownloader.BreakInfo info = downloader.getBreakInfo(url, destPath);
		// getBreakInfo may return null, so the result is checked before its downloadedBytes and
		// fileSize are read.
		if(null != info){
			long recvBytes = info.downloadedBytes;
			long totalBytes = info.fileSize;
		}
		downloader.downloadAsync(url, destPath, new CldFileBpDownloadListener(){

			@Override
			public void updateProgress(long downloadedSize, long totalSize,
					long speed) {
				CldLog.i("down: "+downloadedSize+", total: "+totalSize+", rate: "+speed);
				
			}

			@Override
			public void onSuccess(long downloadedSize, long spendTime) {
				CldLog.i("size: "+downloadedSize+", elapseMs: "+spendTime);
				
			}

			@Override
			public void onFailure(String failMsg) {
				// Only the failure message is logged, at error level; no retry is started here.
				CldLog.e(failMsg);
				
			}

			@Override
			public void onConnecting(boolean bReconnect, String urlConnecting) {
				CldLog.i("bReconnect: "+bReconnect+", "+urlConnecting);
				
			}
			@Override
			public void onCancel() {
				CldLog.w("onCancel!");
			}
		});

	}
}
