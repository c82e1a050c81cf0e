/*
 * Opens the web screens with data from the test server. The first test starts the article screen
 * with a record's id, waits for its title, checks that HTML was loaded into the WebView, and
 * shares to QQ. The share must produce a chooser whose text starts with the title and ends with
 * the article's id. The second test taps the second tag of an attraction introduction, waits for
 * the anchor page to load, reports the page as finished, and checks the script that scrolls to the
 * anchor.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;
import com.solrilix.travel.ui.person.activity.AttractionsIntroduceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * An article opens with its title and text from the server and is shared to QQ with its H5 address;
 * an attraction's tag opens its article at the tag's anchor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebJobTest {

    @Test
    public void articleShowsItsTextAndSharesItsPage() throws Exception {
        AppDriver.server();
        // The first record of the category supplies both the id passed in and the title expected
        // on screen.
        JSONObject route = HomeJobTest.records("a28b", 10, "").getJSONObject(0);
        String id = route.getString("id");
        // as a gold route's tap starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("id", id);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TextView title = web.findViewById(R.id.tvMiddle);
        // The title arrives with the server answer, so it is polled. A literal "<html" in the
        // loaded data then shows the page was built as markup.
        AppDriver.waitFor("the article title", 20_000, () -> route.getString("title").equals(title.getText().toString()));
        String page = shadowOf((WebView) web.findViewById(R.id.wb_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<html"));

        // The right header button opens the share dialog, and QQ is chosen from it.
        web.findViewById(R.id.ibtnRight).performClick();
        AppDriver.waitFor("the share dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_share_qq).performClick();
        // Sharing starts a chooser. The actual send intent is inside it as EXTRA_INTENT, and its
        // text must carry the title at the start and "id=" plus the id at the end.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(route.getString("title")) && text.endsWith("id=" + id));
    }

    @Test
    public void tagOpensItsArticleScrolledToItsAnchor() throws Exception {
        AppDriver.server();
        // as the ticket banner native:pzticket?goodsId=9001&info=1001&raid=2000 starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttractionsIntroduceActivity.class)
                .putExtra("goodId", "9001").putExtra("infoId", "1001").putExtra("id", "2000");
        AttractionsIntroduceActivity intro = Robolectric.buildActivity(AttractionsIntroduceActivity.class, intent).setup().get();
        RecyclerView tags = intro.findViewById(R.id.rcy_attractions_introduce_tag);
        // Position 1 must be bound before its text is checked and it is clicked.
        AppDriver.waitFor("the tags", 20_000, () -> tags.findViewHolderForAdapterPosition(1) != null);
        assertTrue(AppDriver.visibleTexts(tags.findViewHolderForAdapterPosition(1).itemView).contains("特色美食"));
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();

        WebAnchorActivity article = AppDriver.follow(intro, WebAnchorActivity.class, 20_000);
        WebView page = article.findViewById(R.id.wb_web);
        // Polls until the page loaded with a base URL contains an element with id "food", the
        // anchor the scroll targets.
        AppDriver.waitFor("the article", 20_000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("id=\"food\""));
        // the page has loaded, as the WebView reports it
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/");
        assertEquals("scrollAnchor('food')", shadowOf(page).getLastEvaluatedJavascript());
    }
}
