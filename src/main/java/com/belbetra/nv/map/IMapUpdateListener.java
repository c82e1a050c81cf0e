package com.belbetra.nv.map;

/**
 * A host's hook into each map frame (CldMapController.mapUpdateListener): it gets the engine's current
 * settings, screen settings, display control and theme after the SDK filled them, and may change them.
 */
public interface IMapUpdateListener {
	void onBefore(Object currentDrawSetting, Object screenSetting, Object displayCtrl, Object themeFile);
}
