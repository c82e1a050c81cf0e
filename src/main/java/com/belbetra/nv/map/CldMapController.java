package com.belbetra.nv.map;

import hmi.packages.HPGLRenderer;

/** Drives the map's drawing. */
public class CldMapController {
	private static CldMapController instance;

	public static synchronized CldMapController getInstatnce() {
		if (instance == null) {
			instance = new CldMapController();
		}
		return instance;
	}

	/** Has the renderer draw the map's next frame (force: even when nothing moved). */
	public void updateMap(boolean force) {
		HPGLRenderer.setMapUpdateEnable(true);
	}
}
