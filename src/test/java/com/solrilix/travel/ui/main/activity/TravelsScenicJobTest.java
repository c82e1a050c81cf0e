/*
 * Walks the scenic-spot flows on the test server. The first test waits for three category buttons,
 * follows the guided tour to the guide map, and compares its sight count and "go here" hand-off
 * with records fetched through HomeJobTest.records. The second checks that the first row of two
 * tabs opens the web screen for that record. The third opens the guide map directly, switches to
 * the hotel page, and taps a hotel marker twice to check that the bottom card opens and closes
 * each time. here() must run before the screens are built, because it gives the device a GPS fix.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;
import com.solrilix.travel.ui.main.fragment.TripsJobTest;
import com.solrilix.travel.ui.person.activity.AttractionsDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The scenic spot shows its buttons from the server; the guided tour opens the guide map, whose
 * 8 tabs come from the asset and whose first tab lists the spot's sights once the device has a fix, each handed to a
 * map app by "go here"; on the hotel tab a marker's card opens, closes and opens again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TravelsScenicJobTest {

    @Test
    public void guidedTourOpensTheGuideMapWhoseSightsGoToAMapApp() throws Exception {
        AppDriver.server();
        Context context = RuntimeEnvironment.getApplication();
        // The simulated fix is in place before the activity starts, so the sight list can fill
        // once the map screen asks for a position.
        here();

        // as the home feed's hot recommend starts it
        Intent intent = new Intent(context, TravelsScenicActivity.class)
                .putExtra("id", "1001").putExtra("title", "枫泾古镇").putExtra("address", "金山区枫泾镇枫泾古镇");
        TravelsScenicActivity scenic = Robolectric.buildActivity(TravelsScenicActivity.class, intent).setup().get();
        // The view is looked up before waiting. It is the same view that the loop below waits on
        // and that is clicked afterwards.
        View guide = scenic.findViewById(R.id.tv_travels_scenic_guidedtour);
        // each button shows once its category's answer has come
        for (int button : new int[] {R.id.tv_travels_scenic_guidedtour, R.id.tv_travels_scenic_raiders, R.id.tv_travels_scenic_vr}) {
            // Each button's id is captured by the lambda; a button still hidden after 20 seconds
            // fails the wait and names that id.
            AppDriver.waitFor("button " + button, 20_000, () -> scenic.findViewById(button).getVisibility() == View.VISIBLE);
        }
        guide.performClick();

        AttractionsDetailActivity map = AppDriver.follow(scenic, AttractionsDetailActivity.class, 10_000);
        List<String> texts = AppDriver.visibleTexts(map.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("景点"));
        assertTrue(texts.toString(), texts.contains("停车场"));
        // The expected count is fetched with the same category, page size 10 and infoId filter, so
        // the tip must quote that exact number.
        int sights = HomeJobTest.records("a100b", 10, "&infoId=1001").size();
        TextView tip = map.findViewById(R.id.tv_attraction_scenery_tip);
        AppDriver.waitFor("the sights", 20_000, () -> ("为你找到周边" + sights + "个景点").equals(tip.getText().toString()));

        // "go here" hands the sight to the map app the person picks
        TripsJobTest.installApp("com.autonavi.minimap");
        RecyclerView list = map.findViewById(R.id.xrcy_attraction_scenery);
        // Position 1 is taken as the first sight row, and the test waits until the list has bound
        // it.
        AppDriver.waitFor("the first sight", 10_000, () -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String name = ((TextView) row.findViewById(R.id.tv_attraction_scenery_name)).getText().toString();
        JSONObject sight = null;
        // The loop keeps the last record whose title equals the row's name, so sight is null if no
        // title matches.
        for (Object record : HomeJobTest.records("a100b", 10, "&infoId=1001")) {
            sight = name.equals(((JSONObject) record).getString("title")) ? (JSONObject) record : sight;
        }
        row.findViewById(R.id.tv_attraction_scenery_map_check).performClick();
        TripsJobTest.awaitDialog().findViewById(R.id.btn_select_map_gaode).performClick();
        // The next activity started after picking the map app must target that app's package.
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The expected address is rebuilt from the record's lat and lng and the URI-encoded name.
        // The lat 30.8913, lng 121.0135 would give dlat=30.8913&dlon=121.0135.
        assertEquals("amapuri://route/plan/?dlat=" + sight.getDouble("lat") + "&dlon=" + sight.getDouble("lng") + "&dname="
                + Uri.encode(name) + "&dev=0&t=0", navi.getDataString());
    }

    @Test
    public void theBestShootingAndPlayTabsRowsOpenTheirOwnRecords() {
        AppDriver.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelsScenicActivity.class).putExtra("id", "1001");
        TravelsScenicActivity scenic = Robolectric.buildActivity(TravelsScenicActivity.class, intent).setup().get();
        // Each row holds a tab button id, the category whose first record that tab should list,
        // and the list that shows it.
        Object[][] tabs = {{R.id.rbtn_travels_scenic_bestshooting, "a73b", R.id.rcy_travels_scenic_attractions},
                {R.id.rbtn_travels_scenic_play, "a24b", R.id.rcy_travels_scenic_gameplay}};
        for (Object[] tab : tabs) {
            // Only the first of up to four records is checked, fetched before the tab is clicked.
            JSONObject shown = HomeJobTest.records((String) tab[1], 4, "&infoId=1001").getJSONObject(0);
            scenic.findViewById((Integer) tab[0]).performClick();
            RecyclerView list = scenic.findViewById((Integer) tab[2]);
            // Waiting for the title, and not just any bound row, keeps a stale row from another
            // tab from passing.
            AppDriver.waitFor(tab[1] + " rows", 10_000, () -> list.findViewHolderForAdapterPosition(0) != null
                    && AppDriver.visibleTexts(list.findViewHolderForAdapterPosition(0).itemView).contains(shown.getString("title")));
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The record's id must be passed on as the web screen's "id" extra.
            assertEquals(shown.getString("id"), AppDriver.follow(scenic, WebActivity.class, 10_000).getIntent().getStringExtra("id"));
        }
    }

    @Test
    public void hotelMarkerCardOpensAgainAfterClosing() throws Exception {
        AppDriver.server();
        here();
        // The first guide record supplies the extras that the scenic screen would otherwise pass
        // to the guide map.
        JSONObject guide = HomeJobTest.records("a75b", 10, "&infoId=1001").getJSONObject(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionsDetailActivity.class);
        // Every value is put as a string, including the coordinates, since getString converts
        // whatever type the record holds.
        for (String key : new String[] {"infoId", "fileId", "lat", "lat1", "lng", "lng1", "goodId"}) {
            intent.putExtra(key, guide.getString(key));
        }
        AttractionsDetailActivity detail = Robolectric.buildActivity(AttractionsDetailActivity.class, intent).setup().get();
        ((ViewPager) detail.findViewById(R.id.vpg_attractions_detail)).setCurrentItem(2);
        JSONArray hotels = HomeJobTest.records("a107b", 10, "&infoId=1001");
        AppDriver.waitFor("the hotel tab", 20_000, () -> detail.findViewById(R.id.mapv_attraction_hotel) != null);
        MapView map = detail.findViewById(R.id.mapv_attraction_hotel);
        // listedHotels returns -1 until the tip shows a count, so the wait ends only when the
        // shown count equals the server's hotel count.
        AppDriver.waitFor("the hotels and their markers", 20_000, () -> hotels.size() == listedHotels(detail));
        View card = detail.findViewById(R.id.cl_attraction_hotel_bottom);
        JSONObject hotel = hotels.getJSONObject(0);
        // Two rounds check that the card can open again after being closed.
        for (int i = 0; i < 2; i++) {
            tap(map, new LatLng(hotel.getDoubleValue("lat"), hotel.getDoubleValue("lng")));
            assertEquals(View.VISIBLE, card.getVisibility());
            // The card must name the tapped hotel, and closing it must bring back the list
            // container.
            assertEquals(hotel.getString("title"),
                    ((TextView) detail.findViewById(R.id.tv_attraction_hotel_namebottom)).getText().toString());
            detail.findViewById(R.id.img_attraction_hotel_canclebottom).performClick();
            assertEquals(View.GONE, card.getVisibility());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_attraction_hotel).getVisibility());
        }
    }

    /** The device's position: inside the scenic area. */
    private static void here() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(locations);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.8883);
        here.setLongitude(121.0095);
        // The current time is stamped on the fix so that a reader comparing it with the clock gets
        // a fresh location.
        here.setTime(System.currentTimeMillis());
        shadow.simulateLocation(here);
    }

    /**
     * Reads the hotel count from the tip text. The tip may be missing, which gives an empty text
     * and then -1.
     */
    private static int listedHotels(AttractionsDetailActivity detail) {
        TextView tip = detail.findViewById(R.id.tv_attraction_hotel_tip);
        String text = tip == null ? "" : tip.getText().toString();
        // Every non-digit is stripped, so the prefix followed by 7 and a non-digit suffix parses
        // as 7. Any other digit in the text would be joined onto the number, and a tip without the
        // prefix yields -1.
        return text.startsWith("为你找到周边") ? Integer.parseInt(text.replaceAll("[^0-9]", "")) : -1;
    }

    /** Taps the map just above the position, where a marker's icon stands. */
    private static void tap(MapView map, LatLng position) {
        // Converts the hotel's coordinates to pixels on the map view with the map's current
        // projection.
        Point point = map.getMap().getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        // Both events hit 4 pixels above the point, where the marker's icon is drawn. They share
        // one down time, and the up event is 50 ms later.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y - 4, 0);
        map.onTouchEvent(down);
        map.onTouchEvent(up);
        // The paused main looper is run until idle, so the marker click handler has updated the
        // card before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
