package com.belbetra.nv.map;

import hmi.packages.HPGLRenderer;

/** Drives the map's drawing. */
public class CldMapController {
	private static CldMapController instance;
	/** A host's hook into each frame, after the SDK's settings (MapUpdateBeforeListener). */
	public IMapUpdateListener mapUpdateListener;

	public static synchronized CldMapController getInstatnce() {
		if (instance == null) {
			instance = new CldMapController();
		}
		return instance;
	}

	/** Has the renderer draw the map's next frame (force: even when nothing moved). */
	public void updateMap(boolean force) {
		HPGLRenderer.setMapUpdateEnable(true);
		HPGLRenderer.requestRender();
	}
}
