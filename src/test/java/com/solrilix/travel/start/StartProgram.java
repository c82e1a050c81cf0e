package com.solrilix.travel.start;

import android.app.Dialog;
import android.view.View;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.ui.main.activity.LoadingActivity;
import com.solrilix.travel.ui.main.activity.LoadingFirstActivity;
import com.solrilix.travel.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): the backend stand-in, then the real MyApplication and LoadingFirstActivity under
 * Robolectric, through the splash and the privacy agreement (accepted) to MainActivity; prints what each screen
 * shows and saves PNGs of them. Run it alone: it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: http://127.0.0.1:" + AppDriver.server().port() + "/");
        LoadingFirstActivity splash = Robolectric.buildActivity(LoadingFirstActivity.class).setup().get();
        show("splash", splash.getWindow().getDecorView());

        LoadingActivity loading = AppDriver.follow(splash, LoadingActivity.class, 10_000);
        AppDriver.waitFor("the agreement dialog", 10_000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("agreement", agreement.getWindow().getDecorView());
        agreement.findViewById(R.id.tv_agreement_ok).performClick();

        MainActivity main = AppDriver.follow(loading, MainActivity.class, 10_000);
        AppDriver.waitFor("the home feed", 20_000, () -> AppDriver.visibleTexts(main.getWindow().getDecorView()).size() > 8);
        AppDriver.settle(2_000);
        show("main", main.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + " ==");
        for (String text : AppDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
        System.out.println("  (picture: " + AppDriver.screenshot(root, "screen-" + name) + ")");
    }
}
