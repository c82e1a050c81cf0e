package com.belbetra.mapapi.model;

/** Where a search's result came from. */
public enum SearchType {
	ONLINE, OFFLINE
}
