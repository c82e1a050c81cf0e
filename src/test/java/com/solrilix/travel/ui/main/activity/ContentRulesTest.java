/*
 * Each test opens a real screen against the backend and checks one rule the content screens depend
 * on. With Hawk's Chinese flag off, an article shows its English title. An article id that does
 * not exist lets the progress dialog close and leaves the title empty. A pull to refresh on a town
 * screen goes back to the game tab. Each home button starts its screen. Expected values come from
 * HomeJobTest.records where the backend holds them.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;
import com.solrilix.travel.ui2.ticket.TicketListActivity;
import com.solrilix.travel.ui2.vr.VRListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the content jobs rest on: the English choice, a missing article, the town's gameplay tabs, the home
 * feed's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContentRulesTest {

    @Test
    public void articlesShowTheirEnglishTitleOutsideChinese() throws Exception {
        AppDriver.server();
        // Set before the article opens, so the screen reads the flag when it loads.
        Hawk.put(PrefConstant.INSTANCE.getIS_CHINESE_LANGUAGE(), false);
        JSONObject route = HomeJobTest.records("a28b", 1, "").getJSONObject(0);
        WebActivity web = article(route.getString("id"));
        TextView title = web.findViewById(R.id.tvMiddle);
        // The title must equal the record's titleEn field, not its Chinese title.
        AppDriver.waitFor("the English title", 20_000, () -> route.getString("titleEn").equals(title.getText().toString()));
    }

    @Test
    public void aMissingArticleEndsTheWaitAndShowsNothing() {
        AppDriver.server();
        WebActivity web = article("no-such-article");
        // The dialog must appear first; otherwise the check that it has closed would pass at once.
        AppDriver.waitFor("the progress dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        AppDriver.waitFor("the failed request", 20_000, () -> !progress.isShowing());
        // A failed load sets no title, so the text stays empty.
        assertEquals("", ((TextView) web.findViewById(R.id.tvMiddle)).getText().toString());
    }

    @Test
    public void townRefreshGoesBackToTheGameTab() throws Exception {
        AppDriver.server();
        // The first of up to 20 town records supplies both the filter and the screen's extras.
        JSONObject town = HomeJobTest.records("a4b", 20, "").getJSONObject(0);
        String area = "&areaIds=" + town.getString("areaIds");
        JSONArray games = HomeJobTest.records("a23b", 4, area);
        JSONArray plays = HomeJobTest.records("a24b", 4, area);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TownActivity.class)
                .putExtra("areaIds", town.getString("areaIds")).putExtra("title", town.getString("title"));
        TownActivity overview = Robolectric.buildActivity(TownActivity.class, intent).setup().get();
        RecyclerView list = overview.findViewById(R.id.rcy_town_gameplay);
        // Waits until the first row's first text matches the first game record.
        AppDriver.waitFor("the games", 20_000, () -> firstRow(list).equals(games.getJSONObject(0).getString("title")));

        overview.findViewById(R.id.rbtn_town_play).performClick();
        AppDriver.waitFor("the plays", 20_000, () -> firstRow(list).equals(plays.getJSONObject(0).getString("title")));
        ((SmartRefreshLayout) overview.findViewById(R.id.refresh_town)).autoRefresh();
        AppDriver.waitFor("the games again", 20_000, () -> firstRow(list).equals(games.getJSONObject(0).getString("title")));
        assertTrue(((RadioButton) overview.findViewById(R.id.rbtn_town_game)).isChecked());
        assertFalse(((RadioButton) overview.findViewById(R.id.rbtn_town_play)).isChecked());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[][] buttons = {{R.id.tv_home_ticket, TicketListActivity.class}, {R.id.tv_home_vr, VRListActivity.class},
                {R.id.tv_home_food, FoodMeetingActivity.class}, {R.id.tv_home_hotel, HotelAccommodationActivity.class},
                {R.id.tv_home_boutiqueraiderslist, BoutiqueRaidersActivity.class},
                {R.id.tv_home_goldroutelist, GoldRouteActivity.class}, {R.id.tv_home_hotrecommendlist, HotRecommendActivity.class},
                {R.id.tv_home_search, SearchAttractionsActivity.class}, {R.id.tv_home_message, SolrilixExpressActivity.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity removes each intent from the queue, so every click is checked
            // against its own intent; a click that starts nothing gives null and fails here.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
        }
    }

    private static WebActivity article(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The first text of the list's first row, or "" while it has none. */
    private static String firstRow(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Uses position 0 because this list has no header; a row with no visible text also counts
        // as empty.
        return row == null || AppDriver.visibleTexts(row.itemView).isEmpty() ? "" : AppDriver.visibleTexts(row.itemView).get(0);
    }
}
