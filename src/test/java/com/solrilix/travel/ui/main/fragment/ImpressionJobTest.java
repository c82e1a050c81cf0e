/*
 * Drives the impression tab of the main screen and checks the selected town against the records
 * that HomeJobTest.records returns for the same query. The test first waits for the tab to settle
 * on the first town and its four highlight lists. It then taps the third town and repeats the same
 * checks for it. Finally it follows the attractions-list link and checks that the town's areaIds
 * is handed on.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui.main.activity.MustPunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The impression tab opens on the first town; picking another shows its highlights and lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImpressionJobTest {

    @Test
    public void pickingATownShowsItsHighlights() throws Exception {
        // This runs before any screen is built or any record is fetched, so both the activity and
        // the expected data go through what it sets up.
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_main_solrilix_impression).performClick();
        View root = main.getWindow().getDecorView();
        // These are the expected towns, fetched with size 20 and no extra query. Index 0 must be
        // the tab's initial pick and index 2 the town tapped later, so the tab's list must keep
        // the order that records() returns.
        JSONArray towns = HomeJobTest.records("a4b", 20, "");
        // The null check is needed because the address label may not be inflated yet when polling
        // starts. The wait gives up after 20 seconds.
        AppDriver.waitFor("the first town", 20_000, () -> root.findViewById(R.id.tv_select_address_address) != null
                && towns.getJSONObject(0).getString("title").equals(
                ((TextView) root.findViewById(R.id.tv_select_address_address)).getText().toString()));
        // the first town's answers come in before another town is picked, so none of them lands after its own
        showsHighlights(root, towns.getJSONObject(0));

        JSONObject town = towns.getJSONObject(2);
        // Position 2 in the town list must correspond to towns[2], which was taken from the
        // expected records above.
        HomeJobTest.tapItem(root, R.id.rcy_solrilix_impression, 2);
        TextView picked = root.findViewById(R.id.tv_select_address_address);
        // The title is checked straight after tapItem, with no wait, so the label must already
        // show the new town by then.
        assertEquals(town.getString("title"), picked.getText().toString());
        showsHighlights(root, town);

        root.findViewById(R.id.tv_select_address_attractionslist).performClick();
        MustPunchActivity punch = AppDriver.follow(main, MustPunchActivity.class, 10_000);
        // The extra must equal the town's areaIds string exactly.
        assertEquals(town.getString("areaIds"), punch.getIntent().getStringExtra("areaIds"));
    }

    /** Waits for the four sections to list the town's records. */
    private static void showsHighlights(View root, JSONObject town) throws Exception {
        // This suffix narrows each section's expected records to this town. For example, areaIds
        // "12" gives "&areaIds=12".
        String area = "&areaIds=" + town.getString("areaIds");
        // Each pair is a record kind and the RecyclerView that must list records of that kind for
        // the town.
        Object[][] sections = {{"a20b", R.id.rcy_select_address_address}, {"a70b", R.id.rcy_select_address_attractions},
                {"a26b", R.id.rcy_select_address_food}, {"a27b", R.id.rcy_select_address_hotel}};
        for (Object[] section : sections) {
            // The expected count is fetched once per section, with size 4, before polling starts.
            // Only the row count is compared, not the rows' content.
            int rows = HomeJobTest.records((String) section[0], 4, area).size();
            RecyclerView list = root.findViewById((Integer) section[1]);
            // Each section may wait up to 20 seconds, so all four together can take up to 80
            // seconds.
            AppDriver.waitFor(section[0] + " of " + town.getString("title"), 20_000, () -> list.getAdapter().getItemCount() == rows);
        }
    }
}
