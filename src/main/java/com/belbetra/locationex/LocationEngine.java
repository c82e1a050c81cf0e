package com.belbetra.locationex;

import android.content.Context;

/**
 * Network positioning as a host uses it: init once, then locate() as often as a position is wanted.
 */
public interface LocationEngine {
	void init(Context context);

	/** "authKey##license##clientId"; license and clientId go with every full request. */
	void setAuth(String auth);

	void setUseGps(boolean use);

	void setUseCache(boolean enabled);

	void setLogEnabled(boolean enabled);

	/** Blocks while the positioning server answers; null when no position can be had. */
	LocationInfo locate() throws Exception;

	void destroy();
}
