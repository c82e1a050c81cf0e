/*
 * Logs a JSON response body, an error message or the request key. It matches JsonLogResponse
 * except that the body and error lines begin with post res instead of get res.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;
import com.belbetra.net.volley.VolleyError;

import org.json.JSONObject;

	class PostJsonLogResponse implements CldResponse.ICldResponse<JSONObject>{
		@Override
		public void onResponse(JSONObject response) {
			CldLog.i("post res:"+response.toString());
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
