/*
 * Checks two ways of ending a session from the My tab: logging out and unregistering. Each test
 * logs in with its own phone number and confirms the matching dialog. It then checks the token and
 * login flag stored in Hawk, and the LoginActivity starts queued on the shadow. Next it puts the
 * old token back and repeats on a fresh main screen, checking that this ended session also leads
 * to exactly one login start while that screen stays open. Every screen is registered with
 * LoginJobs.track, and tearDown closes them.
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.ui.main.activity.LoginActivity;
import com.solrilix.travel.ui.main.activity.LoginJobs;
import com.solrilix.travel.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Log out, or unregister, from the My tab; the stand-in ends the token and the app returns to login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogoutJobTest {

    @Before
    public void setUp() {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        LoginJobs.closeScreens();
    }

    @Test
    public void logOutEndsTheTokenAndOpensLogin() {
        MainActivity main = loggedInMyTab("13900002001");
        // The token is saved before logout removes it, so the second half of the test can store it
        // again.
        String token = Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN());
        confirm(main, R.id.tv_my_outlogin, R.id.tv_outlogin_exit);

        assertTrue(main.isFinishing());
        assertNull(Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN()));
        // With a default of false, this passes whether IS_LOGIN was cleared or stored as false.
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), false));
        // loginScreensStarted drains the shadow's queue of started activities, so the second round
        // starts counting from an empty queue.
        assertEquals(1, loginScreensStarted(main));

        // The old token is refused now (501), which the app answers by its LOGOUT path.
        LoginJobs.closeScreens();
        // Restoring both values makes the new main screen behave as logged in, but with a token
        // that has already been ended.
        Hawk.put(PrefConstant.INSTANCE.getUSER_TOKEN(), token);
        Hawk.put(PrefConstant.INSTANCE.getIS_LOGIN(), true);
        MainActivity again = myTab();
        confirm(again, R.id.tv_my_outlogin, R.id.tv_outlogin_exit);
        assertEquals(1, loginScreensStarted(again));
        // The default here is true, so this passes only if IS_LOGIN was actually stored as false.
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), true));
        // Unlike the first logout, this main screen is not finishing, even though one login screen
        // was started from it.
        assertFalse(again.isFinishing());
    }

    @Test
    public void unregisterRemovesTheAccount() {
        MainActivity main = loggedInMyTab("13900002002");
        String token = Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN());
        // Unregistering goes through the same confirm flow as logout, with the unregister entry
        // and its dialog's confirm button.
        confirm(main, R.id.tv_my_unregister, R.id.tv_unregister_confirm);

        assertTrue(main.isFinishing());
        assertNull(Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN()));
        // Only the token and the login start are checked here, not IS_LOGIN.
        assertEquals(1, loginScreensStarted(main));

        LoginJobs.closeScreens();
        Hawk.put(PrefConstant.INSTANCE.getUSER_TOKEN(), token);
        Hawk.put(PrefConstant.INSTANCE.getIS_LOGIN(), true);
        MainActivity again = myTab();
        confirm(again, R.id.tv_my_unregister, R.id.tv_unregister_confirm);
        assertEquals(1, loginScreensStarted(again));
        assertFalse(again.isFinishing());
    }

    /**
     * Logs in from the My tab's login entry; returns the main screen, on its My tab. MainActivity is singleTask, so
     * the login brings the running one forward and no second My tab answers the confirmation.
     */
    private static MainActivity loggedInMyTab(String phone) {
        MainActivity main = myTab();
        // While logged out, this entry opens the login screen, as MyHubJobTest also checks.
        main.findViewById(R.id.tv_my_booking).performClick();
        LoginActivity login = LoginJobs.track(AppDriver.follow(main, LoginActivity.class, 10_000));
        LoginJobs.logIn(login, phone);
        // assertSame checks that finishing login returns to the very instance that later taps the
        // entries.
        assertSame(main, AppDriver.follow(login, MainActivity.class, 10_000));
        AppDriver.settle(200);
        return main;
    }

    private static MainActivity myTab() {
        // Child 3 of rgp_main is the radio button these tests use as the My tab.
        MainActivity main = LoginJobs.track(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildAt(3).performClick();
        AppDriver.settle(200);
        return main;
    }

    /** Taps the entry, then the confirming button of the dialog it shows, and lets the request finish. */
    private static void confirm(MainActivity main, int entry, int button) {
        main.findViewById(entry).performClick();
        // Polls until the newest dialog exists and is showing, for up to 5 seconds.
        AppDriver.waitFor("the dialog", 5_000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // The request counts as answered once some activity start is queued.
        // peekNextStartedActivity does not consume that start, so loginScreensStarted still sees
        // it.
        AppDriver.waitFor("the answer", 10_000, () -> shadowOf(main).peekNextStartedActivity() != null);
        AppDriver.settle(300);
    }

    /**
     * Consumes every queued start and counts those aimed at LoginActivity; other starts are
     * dropped. For example, a queue of [LoginActivity, some other activity] gives 1. A second call
     * right afterwards returns 0.
     */
    private static int loginScreensStarted(MainActivity main) {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                count++;
            }
        }
        return count;
    }
}
