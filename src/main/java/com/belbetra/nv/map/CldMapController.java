package com.belbetra.nv.map;

import hmi.packages.HPGLRenderer;

/** Has the engine draw the map again. */
public class CldMapController {
	private static final CldMapController instance = new CldMapController();

	public static CldMapController getInstatnce() {
		return instance;
	}

	/** The engine's renderer draws the map on its next frame. */
	public void updateMap(boolean immediately) {
		HPGLRenderer.setMapUpdateEnable(true);
	}
}
