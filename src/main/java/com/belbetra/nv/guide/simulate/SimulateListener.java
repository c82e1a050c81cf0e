package com.belbetra.nv.guide.simulate;

/** Hears the simulated position move (each second) and the simulation end at the destination. */
public interface SimulateListener {
	void onNeedRenewGuide();

	void stopNavi();
}
