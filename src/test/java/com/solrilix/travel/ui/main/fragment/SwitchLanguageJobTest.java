/*
 * Walks the language switch from the My tab. Choosing English must store the language flags in
 * Hawk and set the application's resource locale. Once the language screen's result reaches the
 * main screen, that screen must be replaced by a new MainActivity whose only fragment is
 * HomeFragment and whose labels are English. The test then checks English words on the home tab,
 * in the mall grid's footer, on the login screen and in the logout dialog. Finally it picks
 * Chinese on the same language screen and checks the stored flags and the default locale. The
 * ActivityController is kept so the recreated instance can be read from controller.get().
 */
package com.solrilix.travel.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.ui.main.activity.LoginActivity;
import com.solrilix.travel.ui.main.activity.LoginJobs;
import com.solrilix.travel.ui.main.activity.MainActivity;
import com.solrilix.travel.ui.main.activity.SwitchLanguageActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The My tab opens the language screen; each choice is stored and applied. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SwitchLanguageJobTest {

    @Before
    public void setUp() {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        LoginJobs.closeScreens();
    }

    @Test
    public void englishThenChineseAreStoredAndApplied() {
        // The controller is kept, not just its activity, because recreation swaps the instance it
        // holds.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = LoginJobs.track(controller.get());
        ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildAt(3).performClick();
        AppDriver.settle(200);
        main.findViewById(R.id.tv_my_switch_language).performClick();
        SwitchLanguageActivity language = LoginJobs.track(AppDriver.follow(main, SwitchLanguageActivity.class, 5_000));

        language.findViewById(R.id.tv_language_english).performClick();
        AppDriver.settle(100);
        // The default is true, so this passes only if the flag was stored as false.
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getIS_CHINESE_LANGUAGE(), true));
        assertEquals("en", Hawk.get(PrefConstant.INSTANCE.getLANGUAGE_TYPE()));
        // This checks the application context's resources, not only the main screen's own
        // resources.
        assertEquals("en", main.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // the language screen's result recreates the main screen: one fresh home tab, in English
        shadowOf(main).receiveResult(language.getIntent(), Activity.RESULT_OK, null);
        // The main screen counts as recreated once the controller holds a different instance. The
        // wait gives up after 5 seconds.
        AppDriver.waitFor("the new main screen", 5_000, () -> controller.get() != main);
        // The new instance is tracked too, so tearDown closes it along with the others.
        MainActivity english = LoginJobs.track(controller.get());
        // Exactly one fragment is expected, because only the home tab has been opened on the new
        // screen.
        assertEquals(1, english.getSupportFragmentManager().getFragments().size());
        assertTrue(english.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        assertEquals("Home", ((TextView) english.findViewById(R.id.rbtn_main_home)).getText().toString());
        // the layouts' words follow too: home, login (the My tab's entry while logged out) and the logout dialog
        assertEquals("Search attractions", text(english, R.id.tv_home_search));
        assertEquals("Tickets", text(english, R.id.tv_home_ticket));
        // and the in-house list views' own words: the mall's goods grid (one page) ends with its footer's "No more"
        ((RadioGroup) english.findViewById(R.id.rgp_main)).getChildAt(2).performClick();
        AppDriver.settle(200);
        // Only texts under the goods grid are searched, so a "No more" shown elsewhere on screen
        // cannot satisfy the wait.
        AppDriver.waitFor("the goods grid's footer in English", 20_000, () ->
                AppDriver.visibleTexts(english.findViewById(R.id.xrcy_mall_recommended_all)).contains("No more"));
        ((RadioGroup) english.findViewById(R.id.rgp_main)).getChildAt(3).performClick();
        AppDriver.settle(200);
        // While logged out, this entry opens the login screen.
        english.findViewById(R.id.tv_my_booking).performClick();
        LoginActivity login = LoginJobs.track(AppDriver.follow(english, LoginActivity.class, 10_000));
        assertEquals("Get code", text(login, R.id.tv_login_sendcode));
        assertEquals("Log in", text(login, R.id.btn_login_login));
        assertEquals("WeChat login", text(login, R.id.tv_login_wx));
        LoginJobs.logIn(login, "13900003003");
        // Later steps keep using the english instance, which relies on login bringing that same
        // main screen forward.
        AppDriver.follow(login, MainActivity.class, 10_000);
        AppDriver.settle(200);
        english.findViewById(R.id.tv_my_outlogin).performClick();
        // The logout dialog is read straight after the click, without polling.
        Dialog logout = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ((TextView) logout.findViewById(R.id.tv_outlogin_cancle)).getText().toString());
        assertEquals("Log out", ((TextView) logout.findViewById(R.id.tv_outlogin_exit)).getText().toString());
        // The dialog is dismissed without confirming, so the session is left as it is.
        logout.dismiss();

        // The language screen opened earlier is still alive and is reused for the second choice.
        language.findViewById(R.id.tv_language_chinese).performClick();
        AppDriver.settle(100);
        // The default is false, so this passes only if the flag was stored as true.
        assertTrue(Hawk.get(PrefConstant.INSTANCE.getIS_CHINESE_LANGUAGE(), false));
        assertEquals("zh", Hawk.get(PrefConstant.INSTANCE.getLANGUAGE_TYPE()));
        // For Chinese, the check is on the JVM default Locale rather than on the application's
        // resources.
        assertEquals(Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.getDefault().getLanguage());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
