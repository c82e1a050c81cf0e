/*
 * Builds three TripBean stops and asks RouteSearch for a driving route from the first to the last,
 * passing through the middle one. It then hands the first resulting DrivePath, with the stops and
 * a day's timestamp, to DrivingRouteOverlay and draws it on a fresh AMap. The test reads the map
 * back through MapContents to check marker titles and positions and the single polyline's ends and
 * via point. Last, it checks that removeFromMap leaves neither markers nor polylines.
 */
package com.solrilix.travel.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapContents;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.solrilix.travel.module.TripBean;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A day's route goes on the map as start, stop and end markers and one line from start to end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivingRouteOverlayTest {

    /**
     * Assigned only in PathListener.onDriveRouteSearched; the overlay is built from it afterwards.
     */
    private DrivePath path;

    @Test
    public void drawsTheDaysStopsAndPath() {
        // The start stop carries a null type, while the other two carry the type strings passed as
        // they stand.
        TripBean.ListBean start = stop("我的位置", null, 31.20, 121.40);
        TripBean.ListBean spot = stop("古镇", "com.ec.distance.entity.ScenicSpot", 31.10, 121.30);
        TripBean.ListBean hotel = stop("湖畔酒店", "com.ec.distance.entity.Hotel", 31.00, 121.10);
        RouteSearch search = new RouteSearch(RuntimeEnvironment.getApplication());
        search.setRouteSearchListener(new PathListener());
        search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                point(start), point(hotel)), 0, Collections.singletonList(point(spot)), null, ""));
        // Runs the main looper's queued tasks before the overlay is built, so the search callback
        // has already set path.
        ShadowLooper.idleMainLooper();
        Calendar day = Calendar.getInstance();
        // The start marker's title is this day's month and day, followed by the start stop's
        // title, as the first title assertion shows.
        day.set(2024, Calendar.MARCH, 15, 8, 0);

        AMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(RuntimeEnvironment.getApplication(), map, path,
                start, hotel, Collections.singletonList(spot), day.getTimeInMillis());
        // With node icons off, the map holds only the three stop markers the test counts.
        overlay.setNodeIconVisibility(false);
        overlay.addToMap();

        List<Marker> markers = MapContents.markers(map);
        // Markers are checked in the order start, stop, end.
        assertEquals(3, markers.size());
        assertEquals("03月15日 我的位置", markers.get(0).getTitle());
        assertEquals("古镇", markers.get(1).getTitle());
        assertEquals(31.10, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals("湖畔酒店", markers.get(2).getTitle());
        assertEquals(1, MapContents.polylines(map).size());
        // The route runs from the start's longitude 121.40 to the hotel's 121.10 and must pass
        // exactly through the stop at 31.10, 121.30.
        List<LatLng> line = MapContents.polylines(map).get(0).getPoints();
        assertEquals(121.40, line.get(0).longitude, 1e-9);
        assertEquals(121.10, line.get(line.size() - 1).longitude, 1e-9);
        assertTrue(line.stream().anyMatch(point -> point.latitude == 31.10 && point.longitude == 121.30));

        overlay.removeFromMap();
        assertEquals(0, MapContents.markers(map).size());
        assertEquals(0, MapContents.polylines(map).size());
    }

    private static TripBean.ListBean stop(String title, String type, double lat, double lng) {
        TripBean.ListBean stop = new TripBean.ListBean();
        stop.setTitle(title);
        stop.set$type(type);
        stop.setLatitude(lat);
        stop.setLongitude(lng);
        return stop;
    }

    /**
     * Converts a stop's coordinates into the point type RouteSearch queries take.
     */
    private static LatLonPoint point(TripBean.ListBean stop) {
        return new LatLonPoint(stop.getLatitude(), stop.getLongitude());
    }

    /**
     * Only a driving route is requested, so only the driving callback acts; it keeps the first
     * path found.
     */
    private class PathListener implements RouteSearch.OnRouteSearchListener {
        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            path = result.getPaths().get(0);
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        }
    }
}
