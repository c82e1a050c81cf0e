/*
 * Works out the expected search results from the server first. It takes the title of the first
 * a29b record as the tag and runs a title_like query to get the matching records. The test then
 * taps the first hot tag and waits until the result list has as many rows as that query returned.
 * Tapping the first result must open TravelsScenicActivity with that record's id and title.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A hot tag searches attraction titles; a result opens its scenic spot. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchAttractionsJobTest {

    @Test
    public void hotTagFindsAttractionsAndOpensOne() throws Exception {
        AppDriver.server();
        JSONArray tags = HomeJobTest.records("a29b", 10, "");
        String tag = tags.getJSONObject(0).getString("title");
        // The tag is URL-encoded before it joins the query string, because titles may hold
        // non-ASCII text.
        JSONArray found = HomeJobTest.records("", 10, "&title_like=" + URLEncoder.encode(tag, "UTF-8"));
        // as the home feed's search button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAttractionsActivity.class);
        SearchAttractionsActivity search = Robolectric.buildActivity(SearchAttractionsActivity.class, intent).setup().get();
        // The checks below rely on hot tag 0 on screen being the same record as tags index 0.
        HomeJobTest.tapItem(search.getWindow().getDecorView(), R.id.rcy_search_attractions_hotsearch, 0);

        RecyclerView results = search.findViewById(R.id.rcy_search_attractions);
        AppDriver.waitFor("the results", 20_000, () -> results.getAdapter().getItemCount() == found.size());
        HomeJobTest.tapItem(search.getWindow().getDecorView(), R.id.rcy_search_attractions, 0);
        TravelsScenicActivity scenic = AppDriver.follow(search, TravelsScenicActivity.class, 10_000);
        assertEquals(found.getJSONObject(0).getString("id"), scenic.getIntent().getStringExtra("id"));
        assertEquals(found.getJSONObject(0).getString("title"),
                ((TextView) scenic.findViewById(R.id.tv_travels_scenic_title)).getText().toString());
    }
}
