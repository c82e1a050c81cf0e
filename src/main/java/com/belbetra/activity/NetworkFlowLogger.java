/*
 * Receives per-request traffic reports from CldHttpClient and logs bytes sent, bytes received,
 * elapsed milliseconds and the URL.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;

	class NetworkFlowLogger implements CldResponse.ICldNetworkFlow {
		@Override
		public void onResponse(long sendBytes, long recvBytes, long elapseMs, String url) {
			CldLog.i("send:"+sendBytes+",recv:"+recvBytes+",ms:"+elapseMs+",url:"+url);
		}
	}
