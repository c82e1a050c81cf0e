/*
 * Checks the app's start sequence: splash, then the loading screen, then the main screen with its
 * tabs. On a first run the loading screen shows an agreement dialog, and accepting it stores a
 * flag in Hawk. A later run presets that flag and expects no dialog. Another run withholds two
 * categories from the server and expects acceptance to still work with no RxJava error reaching
 * the global handler. firstTitle queries the same server directly, so the expected home-feed text
 * comes from live data rather than a literal.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.server.StubServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Splash, the first-run agreement (also when the server has no agreement text), then the main tabs with the
 * home feed from the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobTest {

    @Test
    public void firstRunAsksForTheAgreementThenShowsTheHomeFeed() throws Exception {
        AppDriver.server();
        LoadingFirstActivity splash = Robolectric.buildActivity(LoadingFirstActivity.class).setup().get();
        LoadingActivity loading = AppDriver.follow(splash, LoadingActivity.class, 10_000);
        AppDriver.waitFor("the agreement", 10_000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.tv_agreement_ok).performClick();
        // Accepting the dialog must write the flag at once; the default false makes a missing key
        // fail the assertion.
        assertTrue(Hawk.get(PrefConstant.INSTANCE.getIS_PRIVATE_DIALOG(), false));

        MainActivity main = AppDriver.follow(loading, MainActivity.class, 10_000);
        // The main screen's tab group must hold exactly four children.
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildCount());
        String town = firstTitle("a4b");
        AppDriver.waitFor("the towns from the server", 20_000,
                () -> AppDriver.visibleTexts(main.getWindow().getDecorView()).contains(town));
    }

    @Test
    public void laterStartsGoStraightToTheMainScreen() {
        AppDriver.server();
        LoadingFirstActivity splash = Robolectric.buildActivity(LoadingFirstActivity.class).setup().get();
        // The flag is stored before the test follows on to the loading screen. That screen then
        // finds the agreement already accepted, and the assertNull below confirms no dialog was
        // ever shown.
        Hawk.put(PrefConstant.INSTANCE.getIS_PRIVATE_DIALOG(), true);
        LoadingActivity loading = AppDriver.follow(splash, LoadingActivity.class, 10_000);
        AppDriver.follow(loading, MainActivity.class, 10_000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementsWithoutRecordsCanStillBeAccepted() {
        StubServer server = AppDriver.server();
        // Both categories stay withheld until the finally block, so the dialog is built from
        // answers that carry no records.
        server.withhold("a12b", true);
        server.withhold("a13b", true);
        List<Throwable> crashes = new ArrayList<>();
        // Undelivered RxJava errors go into this list instead of the default handler. The final
        // assertEquals then fails and shows every exception collected while the withheld records
        // were handled.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            LoadingFirstActivity splash = Robolectric.buildActivity(LoadingFirstActivity.class).setup().get();
            AppDriver.follow(splash, LoadingActivity.class, 10_000);
            AppDriver.waitFor("the agreement", 10_000, () -> ShadowDialog.getLatestDialog() != null);
            // Lets 1.5 seconds pass, so answers that come in after the dialog appears are handled
            // before the button is tapped.
            AppDriver.settle(1_500);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_ok).performClick();
            assertTrue(Hawk.get(PrefConstant.INSTANCE.getIS_PRIVATE_DIALOG(), false));
            assertEquals(new ArrayList<>(), crashes);
        } finally {
            // Resets the handler and both categories even when an assertion fails, so later tests
            // do not inherit them.
            RxJavaPlugins.setErrorHandler(null);
            server.withhold("a12b", false);
            server.withhold("a13b", false);
        }
    }

    /** The title of the first content record of a category, as the server has it. */
    private static String firstTitle(String category) throws Exception {
        // The base address comes from the travel.server.url system property. size=1 limits the
        // page to a single record, so the first record in sort order is the one read below.
        URL url = new URL(System.getProperty("travel.server.url")
                + "solrilix-data/capi/info/list?status=30&ascs=sort&size=1&categoryIds_likemultiple=" + category);
        try (InputStream in = url.openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // UTF-8 body as one token.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            List<Object> records = JSON.parseObject(body).getJSONObject("data").getJSONArray("records");
            // The first record is serialised again and parsed as an object so its title can be
            // read. An empty records array throws IndexOutOfBoundsException here.
            return JSON.parseObject(JSON.toJSONString(records.get(0))).getString("title");
        }
    }
}
