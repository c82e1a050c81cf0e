// Stand-in for the AMap search SDK's RouteSearch (com.amap.api:search, whose servers can't be reached here).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plans driving routes without the map maker's servers: the path runs straight from the start through each
 * pass-by point in order to the destination, one step per stretch, with great-circle lengths and a time at a
 * plain average speed. The result reaches the listener later, on the main thread, as the real search does.
 */
public class RouteSearch {
    /** The services' success code. */
    private static final int CODE_SUCCESS = 1000;
    private static final double EARTH_RADIUS_METRES = 6371000;
    /** 40 km/h in metres per second. */
    private static final double AVERAGE_SPEED = 40 / 3.6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result = calculateDriveRoute(query);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private static DriveRouteResult calculateDriveRoute(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(query.getFromAndTo().getTo());

        List<DriveStep> steps = new ArrayList<>();
        float distance = 0;
        float duration = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint from = points.get(i - 1);
            LatLonPoint to = points.get(i);
            float stepDistance = (float) haversine(from, to);
            float stepDuration = (float) (stepDistance / AVERAGE_SPEED);
            List<LatLonPoint> polyline = new ArrayList<>();
            polyline.add(from);
            polyline.add(to);
            steps.add(new DriveStep(polyline, stepDistance, stepDuration));
            distance += stepDistance;
            duration += stepDuration;
        }
        DrivePath path = new DrivePath(steps, distance, Math.round(duration));
        return new DriveRouteResult(Collections.singletonList(path));
    }

    /**
     * Great-circle distance in metres.
     */
    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The start and the destination of a route.
     */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /**
     * A driving route request: start and destination, the driving mode, the points to pass by in order (null for
     * none), areas and a road to avoid. The stand-in plans every mode alike and avoids nothing.
     */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    /**
     * Receives route search results; the int is the services' result code, 1000 for success.
     */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
