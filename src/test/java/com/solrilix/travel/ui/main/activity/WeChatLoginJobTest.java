/*
 * Tests WeChat login by building the wxapi entry screen and giving it a successful SendAuth
 * response in place of the WeChat app. In the first test the code is not yet linked, so the login
 * screen hides its WeChat button and stores the returned account id, and a phone login must
 * follow. After that, the same code logs in fully and restores the same nickname. The second test
 * binds a phone on the improve-info screen, then logs in by the WeChat callback alone.
 * LoginJobs.track records each screen so tearDown can close them, and Hawk.deleteAll between
 * phases drops the stored login state.
 */
package com.solrilix.travel.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** WeChat login; a new WeChat account binds a phone, and then logs in by WeChat alone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeChatLoginJobTest {

    @Before
    public void setUp() {
        // Every test starts from the test server that AppDriver.server sets up.
        AppDriver.server();
    }

    @After
    public void tearDown() {
        // Closes the screens tracked during the test, including ones still open after a failure.
        LoginJobs.closeScreens();
    }

    @Test
    public void weChatAccountBindsAPhoneThenLogsInByWeChat() {
        LoginActivity login = LoginJobs.track(Robolectric.buildActivity(LoginActivity.class).setup().get());
        login.findViewById(R.id.img_login_wx).performClick();
        // The code "c8001" gives the account id "o_c8001" checked below.
        weChatAnswers("c8001");
        // Unknown to the stand-in: openId and unionId come back and the phone login must follow.
        AppDriver.waitFor("the WeChat entry hidden", 10_000,
                () -> login.findViewById(R.id.img_login_wx).getVisibility() == View.GONE);
        assertEquals("o_c8001", Hawk.get(PrefConstant.INSTANCE.getTHIRD_ACCOUNTID()));
        // The stored account id is not yet a login, so the flag must still read false.
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), false));
        LoginJobs.logIn(login, "13900008001");
        LoginJobs.track(AppDriver.follow(login, MainActivity.class, 10_000));
        // The nickname stored after the phone login is kept, so the later WeChat-only login can be
        // shown to restore the same account.
        String name = Hawk.get(PrefConstant.INSTANCE.getNICK_NAME());

        // The next WeChat login of that account is a full login.
        LoginJobs.closeScreens();
        // Clears every Hawk key, so the second login cannot reuse the token or flags from the
        // first.
        Hawk.deleteAll();
        LoginActivity again = LoginJobs.track(Robolectric.buildActivity(LoginActivity.class).setup().get());
        again.findViewById(R.id.img_login_wx).performClick();
        weChatAnswers("c8001");
        LoginJobs.track(AppDriver.follow(again, MainActivity.class, 10_000));
        // A full WeChat login finishes the login screen as it opens the main screen, and stores a
        // non-empty token.
        assertTrue(again.isFinishing());
        assertTrue(Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), false));
        assertFalse(Hawk.get(PrefConstant.INSTANCE.getUSER_TOKEN(), "").isEmpty());
        assertEquals(name, Hawk.get(PrefConstant.INSTANCE.getNICK_NAME()));
    }

    @Test
    public void improveInfoBindsAPhoneToTheWeChatAccount() {
        // Only the openId extra is given, as the login flow would pass it for an unlinked account.
        Intent intent = new Intent().putExtra("openId", "o_c8002");
        ImproveInfoActivity improve = LoginJobs.track(
                Robolectric.buildActivity(ImproveInfoActivity.class, intent).setup().get());
        LoginJobs.type(improve, R.id.cedt_improve_info_phone, "13900008002");
        improve.findViewById(R.id.tv_improve_info_sendcode).performClick();
        // The SMS code is not on screen. It is taken from the first element that AppDriver.printed
        // returns for this pattern, whose group captures the digits.
        LoginJobs.type(improve, R.id.cedt_improve_info_code, AppDriver.printed("sms code for 13900008002: (\\d+)", null)[0]);
        improve.findViewById(R.id.btn_improve_info_register).performClick();
        LoginJobs.track(AppDriver.follow(improve, MainActivity.class, 10_000));
        assertEquals("13900008002", Hawk.get(PrefConstant.INSTANCE.getUSER_PHONE()));

        // The bound WeChat account now logs in by itself.
        LoginJobs.closeScreens();
        Hawk.deleteAll();
        LoginActivity login = LoginJobs.track(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Only the callback drives this login; the login screen just has to be open to receive it
        // and go on to the main screen.
        weChatAnswers("c8002");
        LoginJobs.track(AppDriver.follow(login, MainActivity.class, 10_000));
        assertTrue(Hawk.get(PrefConstant.INSTANCE.getIS_LOGIN(), false));
    }

    /** The WeChat app's part: it calls back into the app's wxapi screen with the auth code. */
    private static void weChatAnswers(String code) {
        // Builds the app's wxapi screen and hands it an ERR_OK response with the given code. The
        // screen must finish itself after handling the response.
        WXEntryActivity entry = LoginJobs.track(Robolectric.buildActivity(WXEntryActivity.class).setup().get());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
