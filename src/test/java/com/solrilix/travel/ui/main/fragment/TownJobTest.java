/*
 * Taps the second town on the home feed and checks that TownActivity receives that town's areaIds.
 * Each of its seven lists must hold as many rows as HomeJobTest.records returns for the same kind,
 * size and area. In every non-empty section except "a20b", the first row must also show the first
 * record's title. Finally the test switches to the play tab and waits for the first "a24b" record
 * to appear in the gameplay list. It taps that row and checks that WebActivity receives the
 * record's id.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui.main.activity.TownActivity;
import com.solrilix.travel.ui.main.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A town on the home feed opens the town overview with its seven sections from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TownJobTest {

    @Test
    public void townOpensItsOverviewWithItsSections() throws Exception {
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 of the expected towns matches the position tapped on the next line.
        JSONObject town = HomeJobTest.records("a4b", 20, "").getJSONObject(1);
        HomeJobTest.tapItem(main.getWindow().getDecorView(), R.id.rcy_home_town, 1);
        TownActivity overview = AppDriver.follow(main, TownActivity.class, 10_000);
        String areaIds = town.getString("areaIds");
        assertEquals(areaIds, overview.getIntent().getStringExtra("areaIds"));
        // Each triple is a record kind, the size passed to records(), and the list that must show
        // those records. Sizes differ by section, for example 4 for "a23b" and 3 for "a70b".
        Object[][] sections = {{"a20b", 6, R.id.rcy_town_address}, {"a22b", 6, R.id.rcy_town_charm},
                {"a23b", 4, R.id.rcy_town_gameplay}, {"a70b", 3, R.id.rcy_town_mustpunch},
                {"a26b", 6, R.id.rcy_town_foodmeeting}, {"a27b", 6, R.id.rcy_town_hotelaccommodation},
                {"a28b", 6, R.id.rcy_town_goldroute}};
        View root = overview.getWindow().getDecorView();
        for (Object[] section : sections) {
            // The expected records are fetched per section with the town's own areaIds.
            JSONArray expected = HomeJobTest.records((String) section[0], (Integer) section[1], "&areaIds=" + areaIds);
            RecyclerView list = root.findViewById((Integer) section[2]);
            // getItemCount is read again on every poll until it equals the expected count, for up
            // to 20 seconds per section.
            AppDriver.waitFor(section[0] + " rows", 20_000, () -> list.getAdapter().getItemCount() == expected.size());
            // the address strip shows pictures only
            if (!expected.isEmpty() && !"a20b".equals(section[0])) {
                String title = expected.getJSONObject(0).getString("title");
                // findViewHolderForAdapterPosition returns null until row 0 is laid out, so the
                // null check is part of the wait condition.
                AppDriver.waitFor(section[0] + " " + title, 10_000, () -> list.findViewHolderForAdapterPosition(0) != null
                        && AppDriver.visibleTexts(list.findViewHolderForAdapterPosition(0).itemView).contains(title));
            }
        }

        // the play tab's row opens its own record
        JSONObject play = HomeJobTest.records("a24b", 4, "&areaIds=" + areaIds).getJSONObject(0);
        root.findViewById(R.id.rbtn_town_play).performClick();
        // This is the same list that was checked against "a23b" above. After the play tab is
        // selected, it must show "a24b" records instead.
        RecyclerView gameplay = root.findViewById(R.id.rcy_town_gameplay);
        AppDriver.waitFor("the play rows", 10_000, () -> gameplay.findViewHolderForAdapterPosition(0) != null
                && AppDriver.visibleTexts(gameplay.findViewHolderForAdapterPosition(0).itemView).contains(play.getString("title")));
        // The view holder is looked up again here, after the wait has confirmed it shows the play
        // record.
        gameplay.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(play.getString("id"), AppDriver.follow(overview, WebActivity.class, 10_000).getIntent().getStringExtra("id"));
    }
}
