/*
 * Checks the hot-recommend screen against the server's own records. Each of its three lists must
 * reach the row count that HomeJobTest.records returns for its category key. Tapping the first
 * hotel row must then open HotelDetailActivity carrying that record's goodId and title.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;
import com.solrilix.travel.ui2.hotel.detail.HotelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The hot list shows its three categories; a hotel the mall sells opens the in-app hotel detail. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotRecommendJobTest {

    @Test
    public void hotHotelOpensTheHotelDetail() throws Exception {
        AppDriver.server();
        // as the home feed's hot-list button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotRecommendActivity.class);
        HotRecommendActivity hot = Robolectric.buildActivity(HotRecommendActivity.class, intent).setup().get();
        View root = hot.getWindow().getDecorView();
        // Each pair links a category key to the list that shows it; the loop casts the halves back
        // to String and Integer, so every pair must keep that order.
        Object[][] sections = {{"a6b", R.id.rcy_hot_recommend_hotattractions}, {"a7b", R.id.rcy_hot_recommend_hotfood},
                {"a8b", R.id.rcy_hot_recommend_hothotel}};
        for (Object[] section : sections) {
            int rows = HomeJobTest.records((String) section[0], 4, "").size();
            RecyclerView list = root.findViewById((Integer) section[1]);
            // The lists fill asynchronously, so each one is polled for up to 20,000 ms until its
            // adapter count equals the record count; a list with more or fewer rows times out.
            AppDriver.waitFor(section[0] + " rows", 20_000, () -> list.getAdapter().getItemCount() == rows);
        }
        JSONObject hotel = HomeJobTest.records("a8b", 4, "").getJSONObject(0);
        HomeJobTest.tapItem(root, R.id.rcy_hot_recommend_hothotel, 0);
        HotelDetailActivity detail = AppDriver.follow(hot, HotelDetailActivity.class, 10_000);
        // The record's goodId must arrive in the brandId extra; a mismatch means the wrong row or
        // field was passed on.
        assertEquals(hotel.getString("goodId"), detail.getIntent().getStringExtra("brandId"));
        assertEquals(hotel.getString("title"), detail.getIntent().getStringExtra("title"));
    }
}
