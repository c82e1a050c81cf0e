package com.solrilix.travel.ui.main.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrilix.travel.AppDriver;
import com.solrilix.travel.R;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

/** Test helper for the login jobs: logs in on the login screen with the codes the stand-in prints. */
public final class LoginJobs {

    /** What the stand-in prints (its captcha and SMS codes, as a phone would show them). */
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static PrintStream original;
    /** Screens a test brought up; the bus is process-wide, so they are destroyed after each test. */
    private static final List<Activity> OPEN = new ArrayList<>();

    /** Keeps activity for destruction after the test; returns it. */
    public static <T extends Activity> T track(T activity) {
        OPEN.add(activity);
        return activity;
    }

    /** Starts the stand-in and keeps what it prints from now on. */
    public static void watchServerLog() {
        AppDriver.server();
        synchronized (PRINTED) {
            PRINTED.reset();
        }
        original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (PRINTED) {
                    PRINTED.write(b);
                }
                original.write(b);
            }
        }, true));
    }

    /** Puts stdout back and destroys the tracked screens, so their bus observers end with the test. */
    public static void restoreOut() {
        System.setOut(original);
        closeScreens();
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
        String code = waitForPrinted("sms code for " + phone + ": (\\d+)", null)[0];
        AppDriver.waitFor("the countdown", 5_000, () -> !login.findViewById(R.id.tv_login_sendcode).isEnabled());
        type(login, R.id.cedt_login_code, code);
        ((CheckBox) login.findViewById(R.id.cbx_login_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login_login).performClick();
    }

    /** Waits for a captcha other than the one keyed notKey; returns its key and text. */
    public static String[] waitForCaptcha(String notKey) {
        return waitForPrinted("captcha (\\w+): (\\d{4})", notKey);
    }

    /** The groups of the last printed line matching regex, waiting for one whose first group isn't notFirst. */
    private static String[] waitForPrinted(String regex, String notFirst) {
        Pattern pattern = Pattern.compile("\\[stub-server\\] " + regex);
        String[][] found = new String[1][];
        AppDriver.waitFor(regex, 10_000, () -> {
            String log;
            synchronized (PRINTED) {
                log = PRINTED.toString();
            }
            Matcher m = pattern.matcher(log);
            found[0] = null;
            while (m.find()) {
                found[0] = new String[m.groupCount() + 1];
                for (int i = 0; i <= m.groupCount(); i++) {
                    found[0][i] = m.group(i);
                }
            }
            return found[0] != null && !found[0][1].equals(notFirst);
        });
        String[] groups = new String[found[0].length - 1];
        System.arraycopy(found[0], 1, groups, 0, groups.length);
        return groups;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private LoginJobs() {
    }
}
