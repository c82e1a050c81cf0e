package com.belbetra.ols.tools.model;

/**
 * A module of the online services: init prepares its local data when the SDK starts (0: done);
 * initOnlineData starts its online part.
 */
public abstract class CldOlsInitMod {
	public abstract int init(Object obj);

	public abstract void initOnlineData(Object obj);
}
