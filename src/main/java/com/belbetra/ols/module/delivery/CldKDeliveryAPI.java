package com.belbetra.ols.module.delivery;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldCorpRouteInfo;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpRoutePlanResult;

import java.net.URLEncoder;

/**
 * The delivery (enterprise) service. Calls block until the answer is in.
 */
public class CldKDeliveryAPI {
	private static final String ROUTE_URL = "http://delivery.navi.example/kdelivery/corp_route_plan.php?";
	private static CldKDeliveryAPI instance;

	public static synchronized CldKDeliveryAPI getInstance() {
		if (instance == null) {
			instance = new CldKDeliveryAPI();
		}
		return instance;
	}

	/**
	 * Asks for the corporation's route for a task, from the plan request the engine wrote
	 * (urlData); routeId and naviId name the route being guided (0: none). Null when the server
	 * gives no answer.
	 */
	public CldDeliCorpRoutePlanResult requestCorpRoutePlan(int type, String corpId, String taskId, long routeId,
			long naviId, int req, String urlData) {
		String answer;
		try {
			answer = CldHttpClient.get(ROUTE_URL + "type=" + type + "&corpid=" + URLEncoder.encode(corpId, "UTF-8")
					+ "&taskid=" + URLEncoder.encode(taskId, "UTF-8") + "&routeid=" + routeId + "&naviid=" + naviId
					+ "&req=" + req + "&" + urlData);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (answer == null) {
			return null;
		}
		JSONObject json = JSON.parseObject(answer);
		CldDeliCorpRoutePlanResult result = new CldDeliCorpRoutePlanResult();
		result.errCode = json.getIntValue("errcode");
		result.errMsg = json.getString("errmsg");
		result.isRoute = json.getIntValue("isroute");
		if (json.containsKey("routeid")) {
			result.routeInfo = new CldCorpRouteInfo();
			result.routeInfo.routeid = json.getLongValue("routeid");
			result.routeInfo.naviid = json.getLongValue("naviid");
		}
		if (json.containsKey("rpdata")) {
			result.rpData = Base64.decode(json.getString("rpdata"), Base64.DEFAULT);
		}
		return result;
	}
}
