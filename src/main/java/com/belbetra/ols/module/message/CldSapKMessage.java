package com.belbetra.ols.module.message;

import com.belbetra.ols.module.message.bean.CldKMessage;

import org.json.JSONObject;

/**
 * Message protocol: a message as the service sends it, one JSON object with the bean's field names.
 */
public class CldSapKMessage {
	/** The message in json (kept whole in strJson), or null when json is not a JSON object. */
	public static CldKMessage parseCldKMessage(String json) {
		try {
			JSONObject o = new JSONObject(json);
			CldKMessage m = new CldKMessage();
			m.messageid = o.optLong("messageid");
			m.createtimeutc = o.optLong("createtimeutc");
			m.createtype = o.optInt("createtype");
			m.messagetype = o.optInt("messagetype");
			m.createuserid = o.optLong("createuserid");
			m.apptype = o.optInt("apptype");
			m.poptype = o.optInt("poptype");
			m.module = o.optInt("module");
			m.createtime = o.optString("createtime");
			m.downloadtime = o.optLong("downloadtime");
			m.status = o.optInt("status");
			m.receiveobject = o.optInt("receiveobject");
			m.title = o.optString("title");
			m.content = o.optString("content");
			m.hyperlink = o.optString("hyperlink");
			m.imageurl = o.optString("imageurl");
			m.roadname = o.optString("roadname");
			m.createuser = o.optString("createuser");
			m.usermobile = o.optString("usermobile");
			m.strJson = json;
			return m;
		} catch (Exception e) {
			return null;
		}
	}
}
