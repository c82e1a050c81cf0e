package com.belbetra.nv.screen;

import hmi.packages.HPDefine;

/** The map's screen: the GL surface's size and layout, whether it is created, and the map's rectangle on it. */
public class MapScreenState {
	private static final MapScreenState instance = new MapScreenState();

	public int width;
	public int height;
	public boolean isLandscape;
	public boolean isGLCreated;
	public HPDefine.HPLRect mapRect = new HPDefine.HPLRect();
	/** The icons' scale on the map (at most 1 is used). */
	public float iconScale = 1;

	public static MapScreenState getInstance() {
		return instance;
	}
}
