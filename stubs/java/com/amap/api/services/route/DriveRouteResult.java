// Stand-in for the AMap search SDK's DriveRouteResult (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.route;

import java.util.List;

/**
 * The result of a driving route search: the paths found, best first.
 */
public class DriveRouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
