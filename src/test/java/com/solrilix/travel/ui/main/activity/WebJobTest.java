package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.fragment.HomeJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Job L: an article opens with its title and text from the server and is shared to QQ with its H5 address. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebJobTest {

    @Test
    public void articleShowsItsTextAndSharesItsPage() throws Exception {
        AppDriver.server();
        JSONObject route = HomeJobTest.records("a28b", 10, "").getJSONObject(0);
        String id = route.getString("id");
        // as a gold route's tap starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("id", id);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TextView title = web.findViewById(R.id.tvMiddle);
        AppDriver.waitFor("the article title", 20_000, () -> route.getString("title").equals(title.getText().toString()));
        String page = shadowOf((WebView) web.findViewById(R.id.wb_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<html"));

        web.findViewById(R.id.ibtnRight).performClick();
        AppDriver.waitFor("the share dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_share_qq).performClick();
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(route.getString("title")) && text.endsWith("id=" + id));
    }
}
