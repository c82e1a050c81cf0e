// Stand-in for the AMap search SDK's RideRouteResult (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.route;

/**
 * The result of a cycling route search. Only named by RouteSearch.OnRouteSearchListener: the stand-in
 * RouteSearch plans driving routes only, so none is ever made.
 */
public class RideRouteResult {
    private RideRouteResult() {
    }
}
