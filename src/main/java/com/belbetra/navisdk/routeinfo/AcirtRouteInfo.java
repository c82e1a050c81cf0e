package com.belbetra.navisdk.routeinfo;

import com.belbetra.mapapi.model.LatLng;

/** The avoid-congestion route the engine offers during guidance (from HPRpAcirtRouteInfo). */
public class AcirtRouteInfo {
	public boolean displayTip;
	public boolean isOnRoute;
	public int etaTime;
	public int forkRemDistance;
	public int forkTotalDistance;
	public int planResult;
	public int lastPlanTime;
	public int saveTime;
	public LatLng position;
}
