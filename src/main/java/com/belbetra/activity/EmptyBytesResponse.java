/*
 * A byte-array response callback whose three methods do nothing, for requests whose result, error
 * and key are not needed.
 */
package com.belbetra.activity;

import com.belbetra.net.CldResponse;
import com.belbetra.net.volley.VolleyError;

	class EmptyBytesResponse implements CldResponse.ICldResponse<byte[]>{

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(byte[] response) {
		}

		@Override
		public void onGetReqKey(String key) {
		}

		
	}
