/*
 * Result holder; the success path leaves errorCode 0, failure stores the reason.
 */
package com.belbetra.nbapi.navi.result;

public class RouteResult {
    public int errorCode = 0;
    public int routeCount = 0;
}
