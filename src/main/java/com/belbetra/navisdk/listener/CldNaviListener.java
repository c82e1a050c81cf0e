package com.belbetra.navisdk.listener;

import com.belbetra.nv.guide.CldHudInfo;

/** Hears a guidance view: its stop (which onBeforeStop may veto), re-plans, arrivals, speeding, HUD and city. */
public interface CldNaviListener {
	boolean onBeforeStop();

	void onStop();

	void onYaWingPlanStart();

	void onYaWingPlanSuccess();

	void onYaWingPlanFail(int errCode);

	void onArriveDest();

	void onArriveDestNear();

	void onArrivePass(Object pass);

	void onOverSpeed(int speed);

	void onHudUpdate(CldHudInfo info);

	void onCityChange(String startCityName, String cityName);
}
