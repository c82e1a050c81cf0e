// Stand-in for the AMap search SDK's DriveStep (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * One stretch of a driving path: the points it runs through, its length in metres and its time in seconds.
 */
public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final float duration;

    DriveStep(List<LatLonPoint> polyline, float distance, float duration) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}
