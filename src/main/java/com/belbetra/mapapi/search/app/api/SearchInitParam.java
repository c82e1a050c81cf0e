package com.belbetra.mapapi.search.app.api;

/** The search's start settings: the app's root folder, its version and the product version sent with searches. */
public class SearchInitParam {
	public String approot;
	public String appver;
	public String prover;
}
