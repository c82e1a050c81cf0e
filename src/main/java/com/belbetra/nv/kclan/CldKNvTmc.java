package com.belbetra.nv.kclan;

import com.belbetra.nv.map.CldMapController;

/**
 * The navigation's real-time traffic (TMC) on the map: shown while enabled (the map's scale decides),
 * redrawn on update.
 */
public class CldKNvTmc {
	private static final CldKNvTmc instance = new CldKNvTmc();
	/** Traffic is redrawn at most this often unless forced, in ms. */
	private static final long UPDATE_SPAN = 60000;
	private boolean enabled;
	private long lastUpdate;

	public static CldKNvTmc getInstance() {
		return instance;
	}

	/** Shows or hides the traffic; a change redraws the map. */
	public synchronized void enableTmc(boolean enable) {
		if (enabled != enable) {
			enabled = enable;
			update(true);
		}
	}

	/** Redraws the map with the current traffic: at once when forced, else at most once a minute. */
	public synchronized void update(boolean force) {
		long now = System.currentTimeMillis();
		if (force || now - lastUpdate >= UPDATE_SPAN) {
			lastUpdate = now;
			CldMapController.getInstatnce().updateMap(true);
		}
	}
}
