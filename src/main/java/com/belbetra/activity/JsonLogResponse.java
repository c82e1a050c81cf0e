/*
 * Logs a JSON response body at info level, and a request error message or the request key at error
 * level.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;
import com.belbetra.net.volley.VolleyError;

import org.json.JSONObject;

	class JsonLogResponse implements CldResponse.ICldResponse<JSONObject> {

		@Override
		public void onResponse(JSONObject response) {
			CldLog.i("get res:"+response.toString());
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CldLog.e("get res:"+error.getMessage());
		}

		@Override
		public void onGetReqKey(String key) {
			CldLog.e("get key:"+key);
		}
	}
