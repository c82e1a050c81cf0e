package com.belbetra.nv.guide.event;

import android.os.Bundle;
import android.os.Handler;

import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPSysEnv;

/**
 * Tells the guidance view (through its handler, CldModeUtils.getHandler) of a re-plan after the
 * position left the route: 2021 started, 2022 succeeded, 2023 failed (arg1 the error); and, from
 * the guidance state, of the arrival (2024), the destination near (2025), a pass point passed
 * (2028), the speed over the road's limit (2029) and another city entered (2031): in real guidance
 * the located district's, in a simulation the simulated position's.
 */
public class GuideEventNotifier {
	/** Within this distance left (metres) the destination counts as near. */
	public static final int NEAR_DEST_DISTANCE = 500;
	private static GuideEventNotifier instance;
	private boolean nearSent, overSpeed;
	private int segment;
	private String startCity, city;

	public static synchronized GuideEventNotifier getInstance() {
		if (instance == null) {
			instance = new GuideEventNotifier();
		}
		return instance;
	}

	private static void send(int what, int arg1, Object obj) {
		Handler handler = CldModeUtils.getHandler();
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
		}
	}

	public void notifyYawingStart() {
		send(2021, 0, null);
	}

	/** bundle (in obj) may tell more of the new route, e.g. that an enterprise route could not be used. */
	public void notifyYawingSuccess(Bundle bundle) {
		send(2022, 0, bundle);
	}

	public void notifyYawingFailed(int errCode) {
		send(2023, errCode, null);
	}

	/** The guided position reached the destination. */
	public void notifyArriveDest() {
		send(2024, 0, null);
	}

	/**
	 * A guidance starts: nothing heard of it yet, its city is the located district's (a simulation's:
	 * the city of its first simulated position, the route's start).
	 */
	public void reset() {
		nearSent = overSpeed = false;
		segment = 0;
		startCity = city = CldGuide.isInSimulation() ? null : cityName(CldLocator.getLocationDistrictID4NoLogic());
	}

	/**
	 * The guidance state at the guided position: the destination near (once a guidance), each pass
	 * point passed (the engine's segment grew; obj the RoutePlanParam.passList entry), the speed over
	 * the road's limit (arg1 the speed in km/h, once each time it goes over), in a simulation the
	 * simulated position's city.
	 */
	public void notifyGuideInfo(HPGuidanceAPI.HPGDInfo info) {
		if (!nearSent && info.lRemDistance <= NEAR_DEST_DISTANCE) {
			nearSent = true;
			send(2025, 0, null);
		}
		HPLongResult seg = new HPLongResult(), unused = new HPLongResult();
		CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getCurSegIdxAndLinkIdx(seg, unused, unused, unused);
		RoutePlanParam param = RoutePlanner.lastPlanParam;
		int passed = param == null || param.passList == null ? 0 : Math.min(seg.getData(), param.passList.size());
		for (int i = segment; i < passed; i++) {
			send(2028, 0, param.passList.get(i));
		}
		segment = seg.getData();
		boolean over = info.lSpeedLimit > 0 && info.lSpeed > info.lSpeedLimit;
		if (over && !overSpeed) {
			send(2029, info.lSpeed, null);
		}
		overSpeed = over;
		if (CldGuide.isInSimulation()) {
			cityChange(CldLocator.getNaviDistrictId());
		}
	}

	/** The located district changed: during real guidance, another city (cityChange). */
	public void notifyDistrictChange(int district) {
		if (!CldGuide.isInSimulation()) {
			cityChange(district);
		}
	}

	/** During guidance, another city tells the view the start city and the new one. */
	private void cityChange(int district) {
		String name = cityName(district);
		if (!CldGuide.isNaviRunning() || name == null || name.equals(city)) {
			return;
		}
		if (startCity == null) {
			startCity = name;
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("startCityName", startCity);
			bundle.putString("cityName", name);
			send(2031, 0, bundle);
		}
		city = name;
	}

	private static String cityName(int district) {
		HPSysEnv env = CldNvBaseEnv.getHpSysEnv();
		return district == 0 ? null : CldSearchUtils.getDistrictName(env, (int) CldSearchUtils.getCityId(env, district));
	}
}
