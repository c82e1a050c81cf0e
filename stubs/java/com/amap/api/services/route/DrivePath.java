// Stand-in for the AMap search SDK's DrivePath (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.route;

import java.util.List;

/**
 * One driving path from start to destination: its steps in order, its length in metres and its time in seconds.
 */
public class DrivePath {
    private final List<DriveStep> steps;
    private final float distance;
    private final long duration;

    DrivePath(List<DriveStep> steps, float distance, long duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
