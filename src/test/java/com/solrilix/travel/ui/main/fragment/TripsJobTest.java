/*
 * Runs one end-to-end trip journey and provides public helpers that the package's other job tests
 * use. The test logs in and gives the device a GPS fix and an installed package. It creates a trip
 * from the My hub, checking the server's copy through myTrips after the steps that save it. It
 * then checks the map's single polyline and the navigation intent, and finally deletes the trip.
 * Each screen is reached with AppDriver.follow from the one before. Results between screens are
 * handed back with receiveResult, because Robolectric does not pass setResult to the caller by
 * itself.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapContents;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.ui.main.activity.LoadingActivity;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui2.trip.add.AddTripActivity;
import com.solrilix.travel.ui2.trip.add.AddTripWithRouteActivity;
import com.solrilix.travel.ui2.trip.detail.TripDetailActivity;
import com.solrilix.travel.ui2.trip.map.RouteMapActivity;
import com.solrilix.travel.ui2.trip.map.SearchMapActivity;
import com.solrilix.travel.ui2.trip.mine.MyTripActivity;
import com.solrilix.travel.view.wheelview.WheelView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * My hub -> my trips -> a new trip (origin picked on the place search, start day, 2 days) -> a stop added
 * from the candidates -> the trip's detail -> its route on the map and a hand-off to the AMap app -> back in the
 * list, the trip deleted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TripsJobTest {

    @Test
    public void createATripAddAStopSeeItsRouteAndDeleteIt() {
        // Login happens before any screen is built, so the first screen already sees the stored
        // token.
        AppDriver.logIn("13800000031");
        // The fix is placed before any trip screen starts, since the screens may ask for the
        // location as soon as they open.
        placeDevice(30.90, 121.02);
        // The package must be reported as installed for the navigation choice below, and the
        // started intent is later checked against this package name.
        installApp("com.autonavi.minimap");
        MainActivity main = openHubEntry(R.id.tv_my_trip);
        MyTripActivity mine = AppDriver.follow(main, MyTripActivity.class, 10_000);
        // tap asserts that the click was handled and then idles the main looper.
        tap(mine.findViewById(R.id.tv_add));
        AddTripActivity add = AppDriver.follow(mine, AddTripActivity.class, 10_000);

        tap(add.findViewById(R.id.layout_add_trip_location));
        SearchMapActivity search = AppDriver.follow(add, SearchMapActivity.class, 10_000);
        ((EditText) search.findViewById(R.id.cedt_search_map)).setText("枫泾新苑");
        AppDriver.waitFor("the place", 10_000, () -> textShown(search, "枫泾镇新枫路88号"));
        clickRow(search.findViewById(R.id.rv_search_map), "枫泾新苑");
        // The search screen's result code and intent are passed back to the add screen by hand.
        shadowOf(add).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(textShown(add, "枫泾新苑"));

        tap(add.findViewById(R.id.layout_add_trip_times));
        Dialog day = awaitDialog();
        // the minute wheel (5-minute steps) opens on the current minute, rounded down
        String minute = ((WheelView) day.findViewById(R.id.wv_view_5)).getSelectedItem();
        int now = java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE);
        // This accepts the current minute rounded down to a multiple of 5, or the previous minute
        // rounded down. For example, at minute 10 either "10" or "5" passes, and at minute 0
        // either "0" or "55" passes.
        assertTrue(minute, minute.equals(String.valueOf(now / 5 * 5)) || minute.equals(String.valueOf((now + 59) % 60 / 5 * 5)));
        ((WheelView) day.findViewById(R.id.wv_view_1)).setCurrentItem(1);
        tap(day.findViewById(R.id.ok));
        // One tap on the days button gives the two days checked below.
        tap(add.findViewById(R.id.tv_trip_days_add));
        tap(add.findViewById(R.id.tv_next));
        AddTripWithRouteActivity route = AppDriver.follow(add, AddTripWithRouteActivity.class, 10_000);
        // Index 0 is the newest trip in the server's list.
        JSONObject trip = myTrips().getJSONObject(0);
        assertEquals("枫泾新苑", trip.getString("placeOfOrigin"));
        // The stored latitude, 30.889, comes from the picked place, not from the device fix at
        // 30.90.
        assertEquals(30.889, trip.getDoubleValue("latitude"), 1e-9);
        // The detail array holds one entry per trip day.
        assertEquals(2, trip.getJSONArray("detail").size());

        AppDriver.waitFor("the sights", 10_000, () -> textShown(route, "枫泾古镇"));
        // The add button is looked up inside the row that shows the sight, not anywhere on the
        // screen.
        tap(row(route.getWindow().getDecorView(), "枫泾古镇").findViewById(R.id.tv_add_travels_add));
        TripDetailActivity detail = AppDriver.follow(route, TripDetailActivity.class, 10_000);
        AppDriver.waitFor("the stop and the suggestions", 10_000, () -> textShown(detail, "周边景点"));
        assertTrue(textShown(detail, "枫泾古镇"));
        // The path runs through the first day's detail and that day's first stop in the list.
        JSONObject stop = myTrips().getJSONObject(0).getJSONArray("detail").getJSONObject(0).getJSONArray("list").getJSONObject(0);
        assertEquals("枫泾古镇", stop.getString("title"));
        assertEquals("1001", stop.getString("infoId"));

        tap(detail.findViewById(R.id.floatbutton));
        RouteMapActivity map = AppDriver.follow(detail, RouteMapActivity.class, 10_000);
        MapView mapView = map.findViewById(R.id.map);
        // The wait needs exactly one polyline, so a second drawn route would keep it waiting until
        // it times out.
        AppDriver.waitFor("the route", 10_000, () -> MapContents.polylines(mapView.getMap()).size() == 1);
        List<LatLng> line = MapContents.polylines(mapView.getMap()).get(0).getPoints();
        assertEquals(121.016, line.get(0).longitude, 1e-9);
        // The last point's longitude, 121.0135, matches the stop's lon in the navigation intent
        // below, while the first point is at 121.016.
        assertEquals(121.0135, line.get(line.size() - 1).longitude, 1e-9);
        tap(row(map.getWindow().getDecorView(), "枫泾古镇").findViewById(R.id.tv_route_in_trip_navigation));
        // The navigation button opens a dialog of choices, and its row is tapped by text.
        clickRow(awaitDialog().findViewById(R.id.recyclerView), "高德导航");
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The data string is the failure message, so a mismatch shows the whole URI.
        assertTrue(navi.getDataString(), navi.getDataString().contains("&lat=30.8913&lon=121.0135"));

        // Going back from the detail screen returns to the main screen, where the trip entry is
        // tapped again to get a fresh list.
        detail.onBackPressed();
        tap(main.findViewById(R.id.tv_my_trip));
        MyTripActivity again = AppDriver.follow(main, MyTripActivity.class, 10_000);
        AppDriver.waitFor("the trip in my list", 10_000, () -> textShown(again, "枫泾古镇"));
        // The delete button inside the trip's row opens a confirm dialog, which is confirmed on
        // the next line.
        tap(row(again.getWindow().getDecorView(), "枫泾古镇").findViewById(R.id.btnDelete));
        tap(awaitDialog().findViewById(R.id.tv_common_two_btn_ok));
        AppDriver.waitFor("the trip gone", 10_000, () -> !textShown(again, "枫泾古镇"));
        // The server's list must be empty, not just the screen.
        assertEquals(0, myTrips().size());
    }

    // ---- helpers shared with the other job tests of this package ----

    /** The app started again (agreement accepted before), on its "my" tab, after a tap on one of the hub's entries. */
    public static MainActivity openHubEntry(int entry) {
        // With this flag set, the loading screen is expected to continue on to MainActivity within
        // 10 seconds.
        Hawk.put(PrefConstant.INSTANCE.getIS_PRIVATE_DIALOG(), true);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        MainActivity main = AppDriver.follow(loading, MainActivity.class, 10_000);
        main.findViewById(R.id.rbtn_main_my).performClick();
        // The entry must exist and be shown before it is clicked, so the wait covers the My tab
        // being drawn.
        AppDriver.waitFor("my hub", 5_000, () -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        return main;
    }

    /** The device knows where it is (GPS on, a fix) and the app may use it. */
    public static void placeDevice(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Both the fine and the coarse location permissions are granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before its last known location is set.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A tap, then the main looper runs (ButterKnife lets a screen take one click per frame). */
    public static void tap(View view) {
        // performClick returns true only if a click listener ran, so an entry with no handler
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void installApp(String packageName) {
        // Only the package name is set, which is enough for the shadow package manager to list it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static Dialog awaitDialog() {
        // A one-slot array lets the lambda keep the dialog it saw. That same dialog is returned,
        // not a second getLatestDialog call.
        Dialog[] shown = new Dialog[1];
        AppDriver.waitFor("a dialog", 5_000, () -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing());
        return shown[0];
    }

    public static boolean textShown(Activity activity, String text) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The list row (a RecyclerView's child) under root that shows text. */
    public static View row(View root, String text) {
        // A view matches only if it is a direct child of a RecyclerView and shows the text
        // somewhere inside it. Matching is depth-first in child order, so the first such row wins,
        // and null means none was found.
        if (root.getParent() instanceof RecyclerView && AppDriver.visibleTexts(root).contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row showing text, scrolling the list to its end first if the row is not on screen. */
    public static void clickRow(View list, String text) {
        // The scroll to the last item happens only once, and only for a RecyclerView. If the row
        // still is not found afterwards, the assertion fails.
        if (row(list, text) == null && list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
            AppDriver.settle(50);
        }
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        tap(row);
    }

    /** The user's trips as the stand-in keeps them, newest first. */
    public static JSONArray myTrips() {
        // One page of up to 50 trips is read from the answer's "content" array.
        return JSON.parseObject(call("GET", "distance/dst/?page=1&size=50", null)).getJSONArray("content");
    }

    /** One call to the stand-in with the stored token and a form or JSON body; the answer's body. */
    public static String call(String method, String path, String form) {
        // The token is read from Hawk on each call, so after logout this sends whatever is stored
        // then.
        return AppDriver.call(method, path, form, Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN()));
    }
}
