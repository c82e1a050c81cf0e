package com.belbetra.net;

/**
 * Progress and outcome of a CldFileBpDownloader download.
 */
public interface CldFileBpDownloadListener {
	void updateProgress(long downloadedSize, long totalSize, long speed);

	void onSuccess(long downloadedSize, long spendTime);

	void onFailure(String failMsg);

	void onConnecting(boolean bReconnect, String urlConnecting);

	void onCancel();
}
