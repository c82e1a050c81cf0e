package com.solrilix.travel.overlay;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.lib.util.viewutil.DisplayUtil;
import com.solrilix.travel.R;
import com.solrilix.travel.module.TripBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a trip day's driving route on the map: a marker at the start (titled with the day's date),
 * one at each stop passed and one at the end, each stop with its kind's icon, and the path as one
 * line from the start along every step to the end. Optionally a node marker sits where each step
 * after the first begins. It keeps what it added, so removeFromMap takes exactly that off again.
 */
public class DrivingRouteOverlay {

    /**
     * A stop the route starts at, ends at or passes through.
     */
    public interface MarketPoint {

        double getLatitude();

        double getLongitude();
    }

    private static final int LINE_WIDTH_DP = 6;
    private static final int SPAN_PADDING_DP = 50;

    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final MarketPoint start;
    private final MarketPoint end;
    private final List<TripBean.ListBean> passList;
    private final long day;
    private boolean nodeIconVisible = true;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    /**
     * @param passList the stops between start and end, in the order driven
     * @param day      the day's time in milliseconds
     */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, MarketPoint start, MarketPoint end,
                               List<TripBean.ListBean> passList, long day) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = start;
        this.end = end;
        this.passList = passList != null ? passList : new ArrayList<TripBean.ListBean>();
        this.day = day;
    }

    /**
     * Whether addToMap puts a node marker where each step after the first begins; on by default.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        String startTitle = DateTimeUtil.formatDateTime(day, "MM月dd日");
        if (titleOf(start) != null) {
            startTitle += " " + titleOf(start);
        }
        addMarker(start, startTitle, R.mipmap.ic_marker);
        for (TripBean.ListBean pass : passList) {
            addMarker(pass, pass.getTitle(), iconOf(pass));
        }
        addMarker(end, titleOf(end), iconOf(end));

        List<DriveStep> steps = drivePath.getSteps() != null ? drivePath.getSteps() : new ArrayList<DriveStep>();
        if (nodeIconVisible) {
            for (int i = 1; i < steps.size(); i++) {
                List<LatLonPoint> stepPoints = steps.get(i).getPolyline();
                if (stepPoints != null && !stepPoints.isEmpty()) {
                    markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(stepPoints.get(0)))));
                }
            }
        }

        PolylineOptions line = new PolylineOptions()
                .color(ContextCompat.getColor(context, R.color.color_fa6400))
                .width(DisplayUtil.dip2px(context, LINE_WIDTH_DP));
        line.add(toLatLng(start));
        for (DriveStep step : steps) {
            if (step.getPolyline() != null) {
                for (LatLonPoint point : step.getPolyline()) {
                    line.add(toLatLng(point));
                }
            }
        }
        line.add(toLatLng(end));
        polylines.add(aMap.addPolyline(line));
    }

    /**
     * Takes off the map every marker and line this overlay has added.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Moves the camera so the start, the end, every stop and the whole path fit on the map.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(toLatLng(start));
        builder.include(toLatLng(end));
        for (TripBean.ListBean pass : passList) {
            builder.include(toLatLng(pass));
        }
        if (drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                if (step.getPolyline() != null) {
                    for (LatLonPoint point : step.getPolyline()) {
                        builder.include(toLatLng(point));
                    }
                }
            }
        }
        int padding = DisplayUtil.dip2px(context, SPAN_PADDING_DP);
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding, padding));
    }

    private void addMarker(MarketPoint point, String title, int iconRes) {
        markers.add(aMap.addMarker(new MarkerOptions()
                .position(toLatLng(point))
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(iconRes))));
    }

    /**
     * A stop's own title; other points have none.
     */
    private static String titleOf(MarketPoint point) {
        return point instanceof TripBean.ListBean ? ((TripBean.ListBean) point).getTitle() : null;
    }

    /**
     * The icon of the stop's kind, as the trip lists show it; the plain marker for anything else.
     */
    private static int iconOf(MarketPoint point) {
        String type = point instanceof TripBean.ListBean ? ((TripBean.ListBean) point).get$type() : null;
        if ("com.ec.distance.entity.ScenicSpot".equals(type)) {
            return R.mipmap.ic_spot_in_trip;
        } else if ("com.ec.distance.entity.DeliciousFood".equals(type)) {
            return R.mipmap.ic_foot_in_trip;
        } else if ("com.ec.distance.entity.Hotel".equals(type)) {
            return R.mipmap.ic_hotel_in_trip;
        }
        return R.mipmap.ic_marker;
    }

    private static LatLng toLatLng(MarketPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
