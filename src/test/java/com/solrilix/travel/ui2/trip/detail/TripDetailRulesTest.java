/*
 * Tests a trip's detail screen against trips the server creates: deleting one stop and moving the
 * start time of the second day. openTwoDayTrip logs in, places the device, creates a 2-day trip
 * over the trip call, adds one stop to each day through stop, opens the detail screen and hands
 * the trip id back through a one-element array. days reads the trip back so each test can check
 * what the screen changed.
 */
package com.solrilix.travel.ui2.trip.detail;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.fragment.TripsJobTest;
import com.solrilix.travel.view.wheelview.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The rules a trip's detail screen rests on: deleting a stop, and moving the start time of a later day. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripDetailRulesTest {

    /**
     * Milliseconds in 24 hours.
     */
    private static final long DAY = 86_400_000L;

    /** A 2-day trip with one stop on each day, made through the stand-in's trip calls, shown on its detail screen. */
    private static TripDetailActivity openTwoDayTrip(String mobile, long start, String[] id) {
        // Tests pass different mobiles, so each test logs in as its own user.
        AppDriver.logIn(mobile);
        TripsJobTest.placeDevice(30.90, 121.02);
        JSONObject trip = JSON.parseObject(TripsJobTest.call("POST", "distance/dst/", "{\"$type\":\"com.ec.distance.event.CreateDistanceEvent\","
                + "\"placeOfOrigin\":\"枫泾新苑\",\"latitude\":30.889,\"longitude\":121.016,\"days\":2,\"startDate\":" + start + "}"));
        // The new trip's id is passed back through id[0], since the method returns the screen.
        id[0] = trip.getString("id");
        // inDay counts from 0, giving one stop on each of the two days.
        stop(id[0], 0, "枫泾古镇", 30.8913, 121.0135);
        stop(id[0], 1, "枫泾丁蹄老店", 30.892, 121.014);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class)
                .putExtra("id", id[0]).putExtra("days", 2).putExtra("startDate", start);
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        // Day 1 is the tab shown on opening, so its stop is what the method waits for.
        AppDriver.waitFor("day 1's stop", 10_000, () -> TripsJobTest.textShown(detail, "枫泾古镇"));
        return detail;
    }

    private static void stop(String rootId, int inDay, String title, double lat, double lng) {
        TripsJobTest.call("POST", "distance/approach/", "{\"$type\":\"com.ec.distance.event.CreateScenicSpotEvent\",\"rootId\":\""
                + rootId + "\",\"inDay\":" + inDay + ",\"title\":\"" + title + "\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}");
    }

    private static JSONArray days(String id) {
        // The "detail" array holds one entry per day, each with its stops in "list" and its start
        // in "day".
        return JSON.parseObject(TripsJobTest.call("GET", "distance/dst/" + id, null)).getJSONArray("detail");
    }

    @Test
    public void deletingAStopTakesItOffItsDayOnly() {
        String[] id = new String[1];
        TripDetailActivity detail = openTwoDayTrip("13800000043", System.currentTimeMillis() + 30 * DAY, id);
        // Day 1 has one stop, so its row holds the screen's only delete button.
        TripsJobTest.tap(detail.findViewById(R.id.btnDelete));
        TripsJobTest.tap(TripsJobTest.awaitDialog().findViewById(R.id.tv_common_two_btn_ok));
        // Either the button leaves the view tree or it stops being shown; both count as the stop
        // gone.
        AppDriver.waitFor("the stop gone", 10_000, () -> detail.findViewById(R.id.btnDelete) == null
                || !detail.findViewById(R.id.btnDelete).isShown());
        JSONArray days = days(id[0]);
        // Day 1 ends up empty while day 2 keeps its stop untouched.
        assertEquals(0, days.getJSONObject(0).getJSONArray("list").size());
        assertEquals("枫泾丁蹄老店", days.getJSONObject(1).getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void aLaterDaysStartTimeMovesToTheChosenTimeOnThatDay() {
        String[] id = new String[1];
        // Thirty days ahead keeps both trip days in the future.
        long start = System.currentTimeMillis() + 30 * DAY;
        TripDetailActivity detail = openTwoDayTrip("13800000044", start, id);
        RecyclerView tabs = detail.findViewById(R.id.id_flowlayout);
        // Tapping the second tab switches the screen to day 2.
        TripsJobTest.tap(tabs.findViewHolderForAdapterPosition(1).itemView);
        AppDriver.waitFor("day 2's stop", 10_000, () -> TripsJobTest.textShown(detail, "枫泾丁蹄老店"));
        TripsJobTest.tap(detail.findViewById(R.id.iv_choose_second_time));
        Dialog time = TripsJobTest.awaitDialog();
        ((WheelView) time.findViewById(R.id.wv_view_4)).setCurrentItem(9);
        ((WheelView) time.findViewById(R.id.wv_view_5)).setCurrentItem(6);
        TripsJobTest.tap(time.findViewById(R.id.ok));
        AppDriver.waitFor("the new start time", 10_000, () -> TripsJobTest.textShown(detail, "09:30"));

        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(days(id[0]).getJSONObject(1).getLongValue("day"));
        assertEquals(9, expected.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, expected.get(Calendar.MINUTE));
        Calendar secondDay = Calendar.getInstance();
        secondDay.setTimeInMillis(start + DAY);
        // The new time must fall on the calendar day of start + DAY, not on day 1.
        assertEquals(secondDay.get(Calendar.DAY_OF_YEAR), expected.get(Calendar.DAY_OF_YEAR));
        // Day 1's start must stay exactly as created.
        assertEquals(start, days(id[0]).getJSONObject(0).getLongValue("day"));
    }
}
