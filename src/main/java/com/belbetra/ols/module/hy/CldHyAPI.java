package com.belbetra.ols.module.hy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;
import com.belbetra.utils.CldTask;

/**
 * The truck (hy) service: keeps the user's truck profile on the server.
 */
public class CldHyAPI {
	private static final String ADD_TRUCK_URL = "http://hy.navi.example/khy/add_truck_info.php";
	private static CldHyAPI instance;

	public static synchronized CldHyAPI getInstance() {
		if (instance == null) {
			instance = new CldHyAPI();
		}
		return instance;
	}

	/** Uploads the vehicle in the background; the listener hears the answer there (errCode -1: no answer). */
	public void addTruckInfo(final VehicleBean vehicle, final ICldOlsResultListener listener) {
		final String body = JSON.toJSONString(vehicle);
		CldTask.execute(new Runnable() {
			public void run() {
				String answer = CldHttpClient.post(ADD_TRUCK_URL, body);
				CldErrCode err = new CldErrCode();
				if (answer == null) {
					err.errCode = -1;
					err.errMsg = "no answer";
				} else {
					JSONObject json = JSON.parseObject(answer);
					err.errCode = json.getIntValue("errcode");
					err.errMsg = json.getString("errmsg");
				}
				listener.onGetResult(err);
			}
		});
	}
}
