package com.belbetra.mapapi.search.app.api;

/** A host's offline data: it resolves a city's name to its district id for the offline search. */
public abstract class CldAbsSearchOfflinePlugins {
	/** The district id of the named city, or 0 when unknown. */
	public abstract int getCityIdByCityName(String cityName);
}
