/*
 * Drives trip screens under Robolectric with a paused main looper, creating trips and stops
 * through TripsJobTest.call requests and then checking either the screens or the trip list that
 * TripsJobTest.myTrips returns. twoDayTrip posts a create request and then adds one stop per day
 * through stop. The route tests parse a trip with Gson into a BaseResponse, hand it to
 * RouteMapActivity as the "baseResponse" extra, and read the drawn lines through MapContents. Each
 * test that logs in uses its own number, and checks such as one trip in the list count only what
 * that test created.
 */
package com.solrilix.travel.ui2.trip.mine;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapContents;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.module.BaseResponse;
import com.solrilix.travel.module.OtherEvent;
import com.solrilix.travel.ui.main.fragment.TripsJobTest;
import com.solrilix.travel.ui2.trip.add.AddTripActivity;
import com.solrilix.travel.ui2.trip.add.AddTripWithRouteActivity;
import com.solrilix.travel.ui2.trip.map.RouteMapActivity;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/** The rules the trip jobs rest on: editing a trip modifies it, days and their dates, where each day's route starts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripRulesTest {

    /**
     * Milliseconds in a day, 24 * 60 * 60 * 1000 = 86,400,000. Start dates are set 30 * DAY ahead,
     * and day two is expected at start + DAY.
     */
    private static final long DAY = 86_400_000L;

    /** A 2-day trip from 枫泾新苑 with one stop on each day, made through the stand-in's trip calls. */
    private static JSONObject twoDayTrip(long start) {
        // The reply is read as the new trip; its "id" keys the stops added below and every later
        // lookup.
        JSONObject trip = JSON.parseObject(TripsJobTest.call("POST", "distance/dst/", JSON.toJSONString(JSON.parseObject(
                "{\"$type\":\"com.ec.distance.event.CreateDistanceEvent\",\"placeOfOrigin\":\"枫泾新苑\",\"latitude\":30.889,"
                        + "\"longitude\":121.016,\"days\":2,\"startDate\":" + start + "}"))));
        // inDay counts from zero: 0 puts this stop on day one and 1 puts the next on day two.
        // Their longitudes, 121.0135 and 121.014, are the route ends the map test checks.
        stop(trip.getString("id"), 0, "枫泾古镇", 30.8913, 121.0135);
        stop(trip.getString("id"), 1, "枫泾丁蹄老店", 30.892, 121.014);
        return trip;
    }

    /**
     * The body is built by string concatenation, so a title must not contain a quote or a
     * backslash.
     */
    private static void stop(String rootId, int inDay, String title, double lat, double lng) {
        TripsJobTest.call("POST", "distance/approach/", "{\"$type\":\"com.ec.distance.event.CreateScenicSpotEvent\",\"rootId\":\""
                + rootId + "\",\"inDay\":" + inDay + ",\"title\":\"" + title + "\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}");
    }

    @Test
    public void modifyingATripChangesThatTripAndItsDays() {
        AppDriver.logIn("13800000041");
        TripsJobTest.placeDevice(30.90, 121.02);
        // Thirty days from now, so the trip lies in the future.
        long start = System.currentTimeMillis() + 30 * DAY;
        String id = twoDayTrip(start).getString("id");
        MyTripActivity mine = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        // Polls for up to 10 seconds until the list shows a row holding day one's stop.
        AppDriver.waitFor("my trip", 10_000, () -> TripsJobTest.row(mine.getWindow().getDecorView(), "枫泾古镇") != null);
        TripsJobTest.tap(TripsJobTest.row(mine.getWindow().getDecorView(), "枫泾古镇").findViewById(R.id.btnModify));
        AddTripActivity add = AppDriver.follow(mine, AddTripActivity.class, 10_000);
        // A single tap on the day decrement; the checks below expect the trip to go from 2 days to
        // 1.
        TripsJobTest.tap(add.findViewById(R.id.tv_trip_days_sub));
        TripsJobTest.tap(add.findViewById(R.id.tv_next));
        // Reaching the route step is the point at which the saved trip is read back.
        AppDriver.follow(add, AddTripWithRouteActivity.class, 10_000);

        JSONArray trips = TripsJobTest.myTrips();
        // Still one trip with the same id: modifying updates the existing trip and does not add a
        // new one.
        assertEquals(1, trips.size());
        assertEquals(id, trips.getJSONObject(0).getString("id"));
        assertEquals(1, trips.getJSONObject(0).getIntValue("days"));
        // Dropping day two also drops its stop, leaving only day one's 枫泾古镇.
        JSONArray days = trips.getJSONObject(0).getJSONArray("detail");
        assertEquals(1, days.size());
        assertEquals("枫泾古镇", days.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void dayOneStartsAtTheOriginAndDayTwoAtDayOnesLastStop() {
        AppDriver.logIn("13800000042");
        long start = System.currentTimeMillis() + 30 * DAY;
        JSONObject trip = twoDayTrip(start);
        String detail = TripsJobTest.call("GET", "distance/dst/" + trip.getString("id"), null);
        BaseResponse response = new Gson().fromJson(detail, BaseResponse.class);
        // Day i is dated start + i * DAY; for example, day two is start + 86,400,000.
        assertEquals(start, response.getDetail().get(0).getDay());
        assertEquals(start + DAY, response.getDetail().get(1).getDay());

        // An object passed through putExtra must be Serializable or Parcelable, so BaseResponse
        // has to be one of these.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMapActivity.class).putExtra("baseResponse", response);
        RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.map);
        // Exactly one line is expected, and it is day one's route.
        AppDriver.waitFor("day 1's route", 10_000, () -> MapContents.polylines(mapView.getMap()).size() == 1);
        List<LatLng> line = MapContents.polylines(mapView.getMap()).get(0).getPoints();
        // Day one runs from the origin (longitude 121.016) to its only stop (121.0135), compared
        // within 1e-9.
        assertEquals(121.016, line.get(0).longitude, 1e-9);
        assertEquals(121.0135, line.get(line.size() - 1).longitude, 1e-9);

        RecyclerView days = map.findViewById(R.id.rv_trip_times);
        // Position 1 in the day strip selects day two.
        TripsJobTest.tap(days.findViewHolderForAdapterPosition(1).itemView);
        // The start-point check tells the new line apart from day one's, which starts at 121.016.
        // Without it, the wait could pass while the old line is still on the map.
        AppDriver.waitFor("day 2's route", 10_000, () -> MapContents.polylines(mapView.getMap()).size() == 1
                && MapContents.polylines(mapView.getMap()).get(0).getPoints().get(0).longitude == 121.0135);
        line = MapContents.polylines(mapView.getMap()).get(0).getPoints();
        assertEquals(121.014, line.get(line.size() - 1).longitude, 1e-9);
    }

    /**
     * Works without a login or server: the trip is parsed locally with an empty "detail" list.
     */
    @Test
    public void aTripWithoutDaysOpensItsMapWithoutARoute() {
        BaseResponse response = new Gson().fromJson("{\"id\":\"1\",\"placeOfOrigin\":\"枫泾新苑\",\"latitude\":30.889,"
                + "\"longitude\":121.016,\"days\":1,\"detail\":[]}", BaseResponse.class);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMapActivity.class).putExtra("baseResponse", response);
        RouteMapActivity map = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.map);
        // Checked right after setup with no wait: with no days there is nothing to draw.
        assertEquals(0, MapContents.polylines(mapView.getMap()).size());
    }

    @Test
    public void aRefreshedTripWithoutStopsShowsNoRoute() {
        AppDriver.logIn("13800000046");
        JSONObject trip = JSON.parseObject(TripsJobTest.call("POST", "distance/dst/", "{\"$type\":\"com.ec.distance.event.CreateDistanceEvent\","
                + "\"placeOfOrigin\":\"枫泾新苑\",\"latitude\":30.889,\"longitude\":121.016,\"days\":1,\"startDate\":"
                + (System.currentTimeMillis() + 30 * DAY) + "}"));
        stop(trip.getString("id"), 0, "枫泾古镇", 30.8913, 121.0135);
        MyTripActivity mine = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        AppDriver.waitFor("my trip", 10_000, () -> TripsJobTest.row(mine.getWindow().getDecorView(), "枫泾古镇") != null);

        // The stop's id is read back from the trip list: first trip, day one, first stop.
        String stopId = TripsJobTest.myTrips().getJSONObject(0).getJSONArray("detail").getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("id");
        TripsJobTest.call("DELETE", "distance/approach/" + stopId, null);
        // The screen was already loaded before the delete, so only this event can make it fetch
        // the trip list again.
        EventBus.getDefault().post(new OtherEvent(OtherEvent.REQUEST_MY_TRIP));
        // With the looper paused, posted work runs only when idled; this runs main-looper tasks
        // due within one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes once the deleted stop's title is no longer visible anywhere on the screen.
        AppDriver.waitFor("the refreshed trip", 10_000,
                () -> !AppDriver.visibleTexts(mine.getWindow().getDecorView()).contains("枫泾古镇"));
    }
}
