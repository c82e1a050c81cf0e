/*
 * Logs only the length of a byte-array response, or else the error message or the request key.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;
import com.belbetra.net.volley.VolleyError;

	class PostBytesLogResponse implements CldResponse.ICldResponse<byte[]>{
		@Override
		public void onResponse(byte[] res) {
			CldLog.i("post res:"+res.length);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CldLog.e("post res:"+error.getMessage());
		}

		@Override
		public void onGetReqKey(String key) {
			CldLog.e("get key:"+key);
		}
	}
