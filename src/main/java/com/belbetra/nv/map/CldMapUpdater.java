package com.belbetra.nv.map;

/** Tells the map of a new located position, so it is drawn there. */
public class CldMapUpdater {
	public static void postLocUpdateCallBack() {
		CldMapController.getInstatnce().updateMap(false);
	}
}
