/*
 * Logs a ProtKbean result together with its kbeans count, or an error message, or the request key.
 */
package com.belbetra.activity;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldResponse;
import com.belbetra.net.volley.VolleyError;

class KbeanLogResponse implements CldResponse.ICldResponse<CldBaseActivity.ProtKbean> {
	@Override
	public void onResponse(CldBaseActivity.ProtKbean res) {
		// Neither ProtKbean nor ProtBase overrides toString, so the first part prints Object's
		// default class name and hash.
		CldLog.i("ProtKbean:"+res.toString()+", kb: "+res.getKbeans());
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
