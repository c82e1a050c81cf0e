package com.belbetra.locationex;

import java.util.HashMap;
import java.util.Map;

/**
 * Positions already answered, by request key (cell, provider and Wi-Fi kind) and the neighbouring
 * cells and access points sent with it. Only while LocationConfig.useCache is on.
 */
public class Cache {
	private static final Cache instance = new Cache();
	private final Map<String, LocationInfo> entries = new HashMap<String, LocationInfo>();

	public static Cache getInstance() {
		return instance;
	}

	public synchronized LocationInfo get(String key, StringBuilder params) {
		return LocationConfig.useCache ? entries.get(key + "|" + params) : null;
	}

	/** A missing position (null) is not kept. */
	public synchronized void add(String key, LocationInfo info, StringBuilder params) {
		if (LocationConfig.useCache && info != null) {
			entries.put(key + "|" + params, info);
		}
	}

	public synchronized void resetCache() {
		entries.clear();
	}
}
