/*
 * Tests the home feed on the main screen against the test server. Each expected value comes from
 * records(), which asks the server for a category the same way the app does. The banner list is
 * found with tapItem and row, which scroll the list until a given position is bound. The banner
 * tests choose a banner by its address or videoId. The failure tests switch the server down or
 * withhold a category, and reset it in finally because the server state outlives the test.
 * records, row and tapItem are public and are reused by the other job tests.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.VideoView;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.server.StubServer;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui.main.activity.WebActivity;
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The home feed fills from the server; a ticket banner opens the attraction introduction with
 * the three ids from its address, the mall banner switches to the mall tab and others open their article;
 * a video banner plays and pauses. A feed that fails still closes its refresh header, and one without a head
 * image still fills the rest.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeJobTest {

    @Test
    public void ticketBannerOpensTheAttractionIntroduction() throws Exception {
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONArray banners = records("a9b", 10, "");
        // No break, so the last banner whose address is a ticket link is used.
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
        // The introduction must show the title of the first record in that category for infoId
        // 1001.
        String title = records("a71b", 10, "&infoId=1001").getJSONObject(0).getString("title");
        AppDriver.waitFor("the raiders detail", 20_000,
                () -> title.equals(((TextView) intro.findViewById(R.id.tv_attractions_introduce_title)).getText().toString()));
    }

    @Test
    public void mallBannerSwitchesToTheMallTabAndAPlainOneOpensItsArticle() throws Exception {
        AppDriver.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONArray banners = records("a9b", 10, "");
        // Each banner is handled by its position in the server list, so list order and feed order
        // must match.
        for (int i = 0; i < banners.size(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            if ("native:pzmall".equals(banner.getString("address"))) {
                tapItem(main.getWindow().getDecorView(), R.id.rcy_home_address, i);
                AppDriver.waitFor("the mall tab", 5_000, () -> ((RadioButton) main.findViewById(R.id.rbtn_main_mall)).isChecked());
                // Goes back to the home tab, so later banners are tapped on the feed again.
                main.findViewById(R.id.rbtn_main_home).performClick();
            } else if (banner.getString("address").isEmpty() && !banner.containsKey("videoId")) {
                tapItem(main.getWindow().getDecorView(), R.id.rcy_home_address, i);
                WebActivity web = AppDriver.follow(main, WebActivity.class, 10_000);
                assertEquals(banner.getString("id"), web.getIntent().getStringExtra("id"));
            }
        }
    }

    @Test
    public void videoBannerPlaysAndPausesOnItsButton() throws Exception {
        AppDriver.server();
        JSONArray banners = records("a9b", 10, "");
        int video = -1;
        for (int i = 0; i < banners.size(); i++) {
            // The last banner with a videoId is used. Its videoId holds the address the player
            // loads.
            if (banners.getJSONObject(i).containsKey("videoId")) {
                video = i;
            }
        }
        // the device can play the film: one second long
        String url = banners.getJSONObject(video).getString("videoId");
        // Robolectric's media player plays only sources it knows. This one is given a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = row(main.getWindow().getDecorView(), R.id.rcy_home_address, video);
        VideoView player = banner.findViewById(R.id.video_home_address);
        assertEquals(View.VISIBLE, player.getVisibility());

        banner.findViewById(R.id.img_home_start).performClick();
        // The first tap starts playback asynchronously, so it is polled. The second tap must pause
        // at once.
        AppDriver.waitFor("the film playing", 10_000, player::isPlaying);
        banner.findViewById(R.id.img_home_start).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aFeedThatCannotLoadStillClosesItsRefreshHeader() {
        StubServer server = AppDriver.server();
        // With the server down, every feed request fails, and the header must still return to
        // rest.
        server.setDown(true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The header is pulled by shifting the content view. Translation 0 means the header
            // has closed.
            View content = ((ViewGroup) main.findViewById(R.id.refresh_home)).getChildAt(0);
            AppDriver.waitFor("the refresh header closing", 20_000, () -> content.getTranslationY() == 0);
        } finally {
            server.setDown(false);
        }
    }

    @Test
    public void aFeedWithoutAHeadImageStillFillsItsOtherSections() {
        StubServer server = AppDriver.server();
        // Withholds the head-image category only, and the rest of the feed is still expected.
        server.withhold("a0b", true);
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first town title, from a page of 20, must appear even without the head image.
            String town = records("a4b", 20, "").getJSONObject(0).getString("title");
            AppDriver.waitFor("the towns", 20_000, () -> AppDriver.visibleTexts(main.getWindow().getDecorView()).contains(town));
            // Leaves one more second for late errors before the crash list is compared with an
            // empty one.
            AppDriver.settle(1_000);
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
            server.withhold("a0b", false);
        }
    }

    /** Waits for the list to hold the item and taps it. */
    public static void tapItem(View root, int listId, int position) {
        row(root, listId, position).performClick();
    }

    /** Waits for the list to hold the item, scrolled into view, and returns its row. */
    public static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // The list is scrolled to the position on every poll, because a row off screen is never
        // bound.
        AppDriver.waitFor("item " + position, 20_000, () -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The records the server has for a category, as the app asks for them. */
    public static JSONArray records(String category, int size, String more) {
        // The page size and the extra filter string are appended to the same query the app uses.
        // The category goes into categoryIds_likemultiple, and the records array is read from the
        // parsed answer.
        return AppDriver.data("GET", "solrilix-data/capi/info/list?status=30&ascs=sort&size=" + size
                + "&categoryIds_likemultiple=" + category + more, null, null).getJSONArray("records");
    }
}
