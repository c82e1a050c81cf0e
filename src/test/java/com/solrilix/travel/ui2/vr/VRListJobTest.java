/*
 * Starts the app's server through AppDriver, fetches the VR records the list should show, and
 * opens VRListActivity as the home feed does. It waits for the list to match those records, taps
 * the first row, and checks the extras on the VrActivity intent that follows.
 */
package com.solrilix.travel.ui2.vr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.VrActivity;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The VR list shows the server's VR records; a tap opens the VR page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VRListJobTest {

    @Test
    public void vrListOpensTheVrPage() throws Exception {
        AppDriver.server();
        // These records are the expected contents: the list's item count and its first title are
        // compared with them.
        JSONArray vrs = HomeJobTest.records("a77b", 100, "");
        // as the home feed's VR button starts it (VRListActivity.open)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRListActivity.class);
        VRListActivity list = Robolectric.buildActivity(VRListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Loading is given up to 20 seconds, twice the other waits.
        AppDriver.waitFor("the VR records", 20_000, () -> rows.getAdapter().getItemCount() == vrs.size());
        // A matching count does not yet mean row 0 is laid out and bound, so this waits for its
        // view holder and title as well.
        AppDriver.waitFor("the first row", 10_000, () -> rows.findViewHolderForAdapterPosition(0) != null
                && AppDriver.visibleTexts(rows.findViewHolderForAdapterPosition(0).itemView)
                .contains(vrs.getJSONObject(0).getString("title")));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        VrActivity vr = AppDriver.follow(list, VrActivity.class, 10_000);
        // The page receives the record's "address" as its "url" extra, along with a "flag" of "1".
        assertEquals(vrs.getJSONObject(0).getString("address"), vr.getIntent().getStringExtra("url"));
        assertEquals("1", vr.getIntent().getStringExtra("flag"));
    }
}
