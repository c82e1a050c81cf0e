package com.belbetra.nv.anim;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapController;

/** Zooms the map from one scale index to another (lower: closer in). */
public class CldMapScaleAnimation extends CldMapAnimation {
	private final int toLevel;

	public CldMapScaleAnimation(int fromLevel, int toLevel) {
		this.toLevel = toLevel;
	}

	@Override
	protected void applyEnd() {
		CldNvBaseEnv.getHpSysEnv().getMapView().setScaleIndex(toLevel);
		CldMapController.getInstatnce().updateMap(true);
	}
}
