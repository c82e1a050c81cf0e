package com.belbetra.nv.map.overlay.impl;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.nv.map.CldMapController;

import java.util.ArrayList;
import java.util.List;

/** The custom marks the map shows over its own layers; adding or removing one redraws the map. */
public class CldCustomMarkManager {
	private static CldCustomMarkManager instance;
	private final List<Marker> marks = new ArrayList<Marker>();

	public static synchronized CldCustomMarkManager getInstatnce() {
		if (instance == null) {
			instance = new CldCustomMarkManager();
		}
		return instance;
	}

	public synchronized void addOverlayCustom(Marker marker) {
		if (!marks.contains(marker)) {
			marks.add(marker);
		}
		CldMapController.getInstatnce().updateMap(true);
	}

	public synchronized void removeCustom(Marker marker) {
		marks.remove(marker);
		CldMapController.getInstatnce().updateMap(true);
	}
}
