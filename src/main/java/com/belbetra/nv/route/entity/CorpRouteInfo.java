package com.belbetra.nv.route.entity;

/**
 * The enterprise delivery task a route is planned for.
 */
public class CorpRouteInfo {
	public String corpId;
	public String taskId;
}
