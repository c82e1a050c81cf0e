/*
 * Drives every content list screen against the backend's records for the same category and filter.
 * It opens each screen with its extra, picks a tab if needed and waits until the row count equals
 * the record count. Then it taps the first row and checks that the opened screen gets that
 * record's id. A second test pages through the gold routes ten rows at a time until the no-more
 * footer appears, then refreshes. A third places the device next to a known hotel and checks that
 * the nearest hotel leads the list, with its distance shown.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.engine.sdk.library.xrecyclerview.XRecyclerView;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.app.MyApplication;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;
import com.solrilix.travel.ui.main.fragment.TripsJobTest;
import com.solrilix.travel.utils.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each content list (and each of its tabs) shows its category's records, filtered by the town or
 * attraction it was opened for, and its first row opens that record; the lists page by ten; hotels come
 * nearest first once the app has a fix.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContentListsJobTest {

    @Test
    public void eachListShowsItsCategoryAndItsFirstRowOpensIt() throws Exception {
        AppDriver.server();
        // screen, its extra (also the server's filter), the tab to pick, the list, the category, the screen a row opens
        Object[][] lists = {
                {GoldRouteActivity.class, "", 0, R.id.xrcy_gold_route, "a28b", WebActivity.class},
                {FoodMeetingActivity.class, "areaIds=105", 0, R.id.xrcy_food_meeting, "a26b", WebActivity.class},
                {MustPunchActivity.class, "areaIds=105", 0, R.id.xrcy_must_punch, "a70b", TravelsScenicActivity.class},
                {CharmListActivity.class, "areaIds=102", 0, R.id.xrcy_charm_list, "a22b", WebActivity.class},
                {GameplayActivity.class, "infoId=1002", 0, R.id.xrcy_game, "a23b", WebActivity.class},
                {GameplayActivity.class, "areaIds=104", R.id.rbtn_play, R.id.xrcy_play, "a24b", WebActivity.class},
                {AttractionsOverviewActivity.class, "infoId=1003", 0, R.id.xrcy_mustvisit_attractions, "a72b", WebActivity.class},
                {AttractionsOverviewActivity.class, "areaIds=105", R.id.rbtn_bestshooting_position,
                        R.id.xrcy_bestshooting_position, "a73b", WebActivity.class},
                {BoutiqueRaidersActivity.class, "", 0, R.id.xrcy_boutique_raiders_study, "a95b", WebActivity.class},
                {BoutiqueRaidersActivity.class, "", R.id.rbtn_boutique_raiders_industry,
                        R.id.xrcy_boutique_raiders_industry, "a96b", WebActivity.class},
                {BoutiqueRaidersActivity.class, "", R.id.rbtn_boutique_raiders_photography,
                        R.id.xrcy_boutique_raiders_photography, "a97b", WebActivity.class},
                {BoutiqueRaidersActivity.class, "", R.id.rbtn_boutique_raiders_culture,
                        R.id.xrcy_boutique_raiders_culture, "a98b", WebActivity.class},
                {BoutiqueRaidersActivity.class, "", R.id.rbtn_boutique_raiders_selfdriving,
                        R.id.xrcy_boutique_raiders_selfdriving, "a99b", WebActivity.class},
                {SolrilixExpressActivity.class, "", 0, R.id.xrcy_solrilix_express_express, "a10b", WebActivity.class},
                {SolrilixExpressActivity.class, "", R.id.rbtn_solrilix_express_activity,
                        R.id.xrcy_solrilix_express_activity, "a5b", WebActivity.class},
                {SolrilixExpressActivity.class, "", R.id.rbtn_solrilix_express_advisory,
                        R.id.xrcy_solrilix_express_advisory, "a11b", WebActivity.class}};
        for (Object[] list : lists) {
            // An extra such as "areaIds=105" is split into key areaIds and value 105 for the
            // intent; an empty string means no extra.
            String extra = (String) list[1];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) list[0]);
            if (!extra.isEmpty()) {
                intent.putExtra(extra.split("=")[0], extra.split("=")[1]);
            }
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) list[0], intent).setup().get();
            // Zero means the screen's default tab; any other value is a radio button to tap first.
            if ((Integer) list[2] != 0) {
                screen.findViewById((Integer) list[2]).performClick();
            }
            // Fetches up to ten records with the same filter appended, such as "&areaIds=105", so
            // the screen's first page should match this count.
            JSONArray records = HomeJobTest.records((String) list[4], 10, extra.isEmpty() ? "" : "&" + extra);
            assertTrue(list[4] + " has records", records.size() > 0);
            // rows gives -1 until the list and its adapter exist, so the wait cannot pass early;
            // the records count is at least 1.
            AppDriver.waitFor(list[4] + " rows", 20_000, () -> rows(screen.findViewById((Integer) list[3])) == records.size());
            // Position 1 is the first record, because position 0 is the refresh header.
            HomeJobTest.tapItem(screen.getWindow().getDecorView(), (Integer) list[3], 1);
            @SuppressWarnings("unchecked")
            Activity opened = AppDriver.follow(screen, (Class<Activity>) list[5], 10_000);
            assertEquals(list[4] + " row", records.getJSONObject(0).getString("id"), opened.getIntent().getStringExtra("id"));
        }
    }

    @Test
    public void listsLoadTenAtATimeUntilAnEmptyPageAndRefreshStartsOver() throws Exception {
        AppDriver.server();
        // Fetches up to 100 records to learn the full count.
        int all = HomeJobTest.records("a28b", 100, "").size();
        assertTrue("more than a page of gold routes", all > 10);
        GoldRouteActivity routes = Robolectric.buildActivity(GoldRouteActivity.class).setup().get();
        XRecyclerView list = routes.findViewById(R.id.xrcy_gold_route);
        AppDriver.waitFor("the first page", 20_000, () -> rows(list) == 10);
        loadMore(list);
        // Expects the second page to finish the list, so the count must be between 11 and 20; a
        // larger count makes this wait time out.
        AppDriver.waitFor("the second page", 20_000, () -> rows(list) == all);
        loadMore(list);
        AppDriver.waitFor("the end of the list", 20_000, () -> {
            // With the header at 0 and rows at 1 through all, position all + 1 is the footer that
            // holds the no-more text.
            list.scrollToPosition(all + 1);
            return AppDriver.visibleTexts(list).contains(routes.getString(R.string.xrv_no_more));
        });
        // The empty third page adds no rows.
        assertEquals(all, rows(list));

        list.refresh();
        // A refresh drops back to the first ten rows.
        AppDriver.waitFor("the first page again", 20_000, () -> rows(list) == 10);
    }

    @Test
    public void withAFixHotelsComeNearestFirstWithTheirDistance() throws Exception {
        AppDriver.server();
        // about 220 m north of the farm stay in Langxia, which sorts last without a fix
        TripsJobTest.placeDevice(30.801, 121.17);
        // Location is started only after the device is placed, so the first fix comes from that
        // position.
        MyApplication.getInstance().initLocation();
        LocationUtils.getInstance().getLocation().subscribe();
        // Matching the latitude makes sure the fix is the placed one, not an older one.
        AppDriver.waitFor("the fix", 10_000, () -> LocationUtils.getInstance().isSuccessed()
                && LocationUtils.getInstance().getMLocation().getLatitude() == 30.801);
        JSONArray hotels = HomeJobTest.records("a27b", 10, "&lat=30.801&lng=121.17");
        JSONObject nearest = hotels.getJSONObject(0);
        // Linear scan for the smallest distance; on a tie the earlier record is kept.
        for (int i = 1; i < hotels.size(); i++) {
            if (hotels.getJSONObject(i).getLongValue("distance") < nearest.getLongValue("distance")) {
                nearest = hotels.getJSONObject(i);
            }
        }
        assertEquals("the farm stay", "6003", nearest.getString("id"));

        HotelAccommodationActivity list = Robolectric.buildActivity(HotelAccommodationActivity.class).setup().get();
        AppDriver.waitFor("the hotels", 20_000, () -> rows(list.findViewById(R.id.xrcy_hotel_accommodation)) == hotels.size());
        RecyclerView rows = list.findViewById(R.id.xrcy_hotel_accommodation);
        // Adapter position 1 is the first hotel, after the refresh header.
        View first = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(nearest.getString("title"), ((TextView) first.findViewById(R.id.tv_hotel_accommodation_name)).getText().toString());
        // The shown distance is the raw value followed by m, so a distance of 220 reads 220m.
        assertEquals(nearest.getLongValue("distance") + "m",
                ((TextView) first.findViewById(R.id.tv_hotel_accommodation_price)).getText().toString());
    }

    /** The rows a list shows, less its refresh header and load-more footer. */
    private static int rows(RecyclerView list) {
        // Subtracts the refresh header and the load-more footer; gives -1 while there is no list
        // or adapter.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 2;
    }

    /** Scrolls to the end of the list and lets it settle, as a fling to the bottom does. */
    private static void loadMore(XRecyclerView list) {
        // Scrolls to the last adapter position, which is the footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        // Calls the idle scroll callback directly, since no real fling happens under Robolectric.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
