// Stand-in for the AMap search SDK's BusRouteResult (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.route;

/**
 * The result of a public transport route search. Only named by RouteSearch.OnRouteSearchListener: the stand-in
 * RouteSearch plans driving routes only, so none is ever made.
 */
public class BusRouteResult {
    private BusRouteResult() {
    }
}
