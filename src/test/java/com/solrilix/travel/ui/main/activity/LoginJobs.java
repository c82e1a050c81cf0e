package com.solrilix.travel.ui.main.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

/** Test helper for the login jobs: logs in on the login screen with the codes the stand-in prints. */
public final class LoginJobs {

    /** Screens a test brought up; the bus is process-wide, so a test destroys them before its next step and at its end. */
    private static final List<Activity> OPEN = new ArrayList<>();

    /** Keeps activity for destruction after the test; returns it. */
    public static <T extends Activity> T track(T activity) {
        OPEN.add(activity);
        return activity;
    }

    /** Destroys the tracked screens, as the system does with finished ones. */
    public static void closeScreens() {
        for (Activity activity : OPEN) {
            if (!activity.isDestroyed()) {
                Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
            }
        }
        OPEN.clear();
    }

    /** Logs in on the login screen with phone: reads the captcha and SMS code the stand-in prints. */
    public static void logIn(LoginActivity login, String phone) {
        String[] captcha = waitForCaptcha(null);
        type(login, R.id.cedt_login_phone, phone);
        type(login, R.id.cedt_login_image_code, captcha[1]);
        login.findViewById(R.id.tv_login_sendcode).performClick();
        String code = AppDriver.printed("sms code for " + phone + ": (\\d+)", null)[0];
        AppDriver.waitFor("the countdown", 5_000, () -> !login.findViewById(R.id.tv_login_sendcode).isEnabled());
        type(login, R.id.cedt_login_code, code);
        ((CheckBox) login.findViewById(R.id.cbx_login_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login_login).performClick();
    }

    /** Waits for a captcha other than the one keyed notKey; returns its key and text. */
    public static String[] waitForCaptcha(String notKey) {
        return AppDriver.printed("captcha (\\w+): (\\d{4})", notKey);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private LoginJobs() {
    }
}
