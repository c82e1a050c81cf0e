package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Job F: the home feed fills from the server; a ticket banner opens the attraction introduction with
 * the three ids from its address.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeJobTest {

    @Test
    public void ticketBannerOpensTheAttractionIntroduction() throws Exception {
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONArray banners = records("a9b", 10, "");
        int ticket = -1;
        for (int i = 0; i < banners.size(); i++) {
            if (banners.getJSONObject(i).getString("address").startsWith("native:pzticket?")) {
                ticket = i;
            }
        }
        tapItem(main.getWindow().getDecorView(), R.id.rcy_home_address, ticket);
        AttractionsIntroduceActivity intro = AppDriver.follow(main, AttractionsIntroduceActivity.class, 10_000);
        // native:pzticket?goodsId=9001&info=1001&raid=2000
        assertEquals("9001", intro.getIntent().getStringExtra("goodId"));
        assertEquals("1001", intro.getIntent().getStringExtra("infoId"));
        assertEquals("2000", intro.getIntent().getStringExtra("id"));
        String title = records("a71b", 10, "&infoId=1001").getJSONObject(0).getString("title");
        AppDriver.waitFor("the raiders detail", 20_000,
                () -> title.equals(((TextView) intro.findViewById(R.id.tv_attractions_introduce_title)).getText().toString()));
    }

    /** Waits for the list to hold the item and taps it. */
    public static void tapItem(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        AppDriver.waitFor("item " + position, 20_000, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The records the server has for a category, as the app asks for them. */
    public static JSONArray records(String category, int size, String more) throws Exception {
        URL url = new URL(System.getProperty("travel.server.url") + "solrilix-data/capi/info/list?status=30&ascs=sort&size="
                + size + "&categoryIds_likemultiple=" + category + more);
        try (InputStream in = url.openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JSON.parseObject(body).getJSONObject("data").getJSONArray("records");
        }
    }
}
