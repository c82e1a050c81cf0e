/*
 * Opens MainActivity, switches to its fourth tab and follows the about entry to AboutusActivity.
 * There it checks the version text, then taps three document links in turn. Each link must open
 * WebActivity with the id of its category's first record, fetched straight from the server's list
 * endpoint, plus a "0" flag and sharing switched off. Every screen is passed to LoginJobs.track,
 * so tearDown can close them all through LoginJobs.closeScreens.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** About, then the user agreement, privacy policy and platform qualification, each opened in WebActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AgreementsJobTest {

    @Before
    public void setUp() {
        // Called for its effect before each test; the return value is dropped.
        AppDriver.server();
    }

    @After
    public void tearDown() {
        // Closes the screens registered through LoginJobs.track during the test.
        LoginJobs.closeScreens();
    }

    @Test
    public void aboutOpensEachDocument() throws Exception {
        MainActivity main = LoginJobs.track(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildAt(3).performClick();
        AppDriver.settle(200);
        main.findViewById(R.id.tv_my_aboutus).performClick();
        AboutusActivity about = LoginJobs.track(AppDriver.follow(main, AboutusActivity.class, 5_000));
        assertEquals("V3.2.1", ((android.widget.TextView) about.findViewById(R.id.tv_aboutus_version)).getText().toString());

        // Parallel arrays: link i must open the record of category i.
        int[] links = {R.id.tv_aboutus_agreement, R.id.tv_aboutus_privacy, R.id.tv_aboutus_platform_qualification};
        String[] categories = {"a12b", "a13b", "a14b"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            // Each WebActivity is followed from the about screen, since that screen started it.
            WebActivity web = LoginJobs.track(AppDriver.follow(about, WebActivity.class, 10_000));
            Intent intent = web.getIntent();
            assertEquals(firstId(categories[i]), intent.getStringExtra("id"));
            assertEquals("0", intent.getStringExtra("flag"));
            // The default passed is true, so a missing extra fails this check just as a true one
            // would.
            assertFalse(intent.getBooleanExtra("isShare", true));
        }
    }

    /** The id of the first record of a category, as the server has it. */
    private static String firstId(String category) throws Exception {
        // The system property is used as a prefix as it stands, so it must end with a slash.
        URL url = new URL(System.getProperty("travel.server.url")
                + "solrilix-data/capi/info/list?status=30&size=1&categoryIds_likemultiple=" + category);
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes the whole body a single token; an empty body makes next()
            // throw.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Throws if the category has no records, since record 0 is read without a check.
            return JSON.parseObject(body).getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("id");
        }
    }
}
