package com.belbetra.mapapi.model;

/** Where a search runs: online only, offline only, or online and offline when that fails. */
public enum SearchPattern {
	SEARCH_ONLINE, SEARCH_OFFLINE, SEARCH_ONLINE_TO_OFFLINE
}
