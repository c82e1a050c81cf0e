/*
 * Exercises phone login: a full login started from the My tab, the checks that refuse a bad phone
 * or an unticked agreement, and a wrong image captcha. Captcha and SMS codes come from LoginJobs,
 * which reads what the server prints. Every screen a test opens is tracked, so tearDown can
 * destroy it afterwards.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** From the My tab to the phone login (image captcha, SMS code, agreement), back to a named My tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginJobTest {

    @Before
    public void setUp() {
        AppDriver.server();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed assertion, so the screens this test opened are
        // paused, stopped and destroyed before the next test.
        LoginJobs.closeScreens();
    }

    @Test
    public void phoneLoginFromTheMyTab() {
        MainActivity main = LoginJobs.track(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((RadioGroup) main.findViewById(R.id.rgp_main)).getChildAt(3).performClick();
        // Child 3 of the bottom radio group opens the My tab; the pause lets that tab show before
        // its name view is tapped.
        AppDriver.settle(200);
        main.findViewById(R.id.tv_my_name).performClick();
        LoginActivity login = LoginJobs.track(AppDriver.follow(main, LoginActivity.class, 10_000));

        String phone = "13900001234";
        LoginJobs.logIn(login, phone);
        LoginJobs.track(AppDriver.follow(login, MainActivity.class, 10_000));

        assertTrue(login.isFinishing());
        assertEquals(phone, Hawk.get(PrefConstant.INSTANCE.getUSER_PHONE()));
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN(), "").isEmpty());
        String name = Hawk.get(PrefConstant.INSTANCE.getNICK_NAME());
        // The nickname given at login ends with the phone's last four digits, so 13900001234 gives
        // a name ending in 1234.
        assertTrue(name.endsWith("1234"));
        // LOGIN_SUCCESS has named the My tab that was already open.
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_my_name)).getText().toString());
        assertTrue(main.findViewById(R.id.tv_my_outlogin).isShown());
    }

    @Test
    public void badPhoneOrUntickedAgreementIsRefusedBeforeAnyRequest() {
        LoginActivity login = LoginJobs.track(Robolectric.buildActivity(LoginActivity.class).setup().get());
        login.findViewById(R.id.btn_login_login).performClick();
        // With both fields empty the phone check fires first. A 7-digit number then fails the
        // format check, and a valid phone with a code still stops at the unticked agreement.
        assertEquals(login.getString(R.string.string_add_address_phonetip), ShadowToast.getTextOfLatestToast());

        LoginJobs.type(login, R.id.cedt_login_phone, "1390000");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(login.getString(R.string.string_add_address_phonetruetip), ShadowToast.getTextOfLatestToast());

        LoginJobs.type(login, R.id.cedt_login_phone, "13900005678");
        LoginJobs.type(login, R.id.cedt_login_code, "123456");
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals(login.getString(R.string.string_login_agreement), ShadowToast.getTextOfLatestToast());
        // The pause gives any request or navigation time to happen, so the empty next-activity
        // slot and the false login flag show that nothing went through.
        AppDriver.settle(300);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), false));
    }

    @Test
    public void aWrongCaptchaFetchesANewOneAndStartsNoCountdown() {
        LoginActivity login = LoginJobs.track(Robolectric.buildActivity(LoginActivity.class).setup().get());
        String[] first = LoginJobs.waitForCaptcha(null);
        LoginJobs.type(login, R.id.cedt_login_phone, "13900004321");
        // Types whichever of two fixed codes differs from the shown captcha text, so the entry is
        // wrong in every case.
        LoginJobs.type(login, R.id.cedt_login_image_code, first[1].equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.tv_login_sendcode).performClick();
        // Waiting for a captcha whose key differs from the first one shows that a new captcha was
        // fetched after the rejection.
        String[] second = LoginJobs.waitForCaptcha(first[0]);
        assertNotEquals(first[0], second[0]);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        // The send-code button stays enabled, so no countdown started; after a successful send,
        // LoginJobs waits for this button to disable.
        assertTrue(login.findViewById(R.id.tv_login_sendcode).isEnabled());
    }
}
