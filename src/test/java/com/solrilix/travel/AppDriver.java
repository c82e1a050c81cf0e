package com.solrilix.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.solrilix.travel.constant.PrefConstant;
import com.solrilix.travel.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a person would under Robolectric: the backend stand-in runs on this machine and the app's
 * base URL points at it; screens are started from the intents the app itself fires.
 */
public final class AppDriver {
    private static StubServer server;
    /** Screens the running test brought up; statics (the event bus) outlive a test, so they are ended later. */
    private static final List<Activity> screens = new ArrayList<>();
    private static Application watched;
    /** All printed to System.out in this test: the stand-in prints its captcha and SMS codes there, as a phone shows them. */
    private static final StringBuffer printed = new StringBuffer();

    private AppDriver() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static StubServer server() {
        enableClicks();
        endEarlierScreens();
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    printed.append(new String(b, off, len, StandardCharsets.UTF_8));
                }
            }, true));
            server = StubServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("travel.server.url", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /**
     * The groups of the last line the stand-in printed that matches regex and whose first group isn't notFirst,
     * waiting for one.
     */
    public static String[] printed(String regex, String notFirst) {
        Pattern pattern = Pattern.compile("\\[stub-server\\] " + regex);
        String[][] found = new String[1][];
        waitFor(regex, 10_000, () -> {
            Matcher m = pattern.matcher(printed);
            found[0] = null;
            while (m.find()) {
                found[0] = new String[m.groupCount()];
                for (int i = 0; i < m.groupCount(); i++) {
                    found[0][i] = m.group(i + 1);
                }
            }
            return found[0] != null && !found[0][0].equals(notFirst);
        });
        return found[0];
    }

    /**
     * Logs mobile in at the stand-in as a person would (captcha, SMS code, login) and stores the session as the login
     * screen does; returns the session (token, userInfo).
     */
    public static JSONObject logIn(String mobile) {
        server();
        String key = data("POST", "pzmall-tmp/wx/common/captcha", "", null).getString("key");
        String text = printed("captcha " + key + ": (\\d+)", null)[0];
        data("POST", "pzmall-tmp/wx/auth/loginCaptcha", "mobile=" + mobile + "&key=" + key + "&validCode=" + text, null);
        String code = printed("sms code for " + mobile + ": (\\d+)", null)[0];
        JSONObject session = data("POST", "pzmall-tmp/wx/auth/moble_login", "mobile=" + mobile + "&code=" + code, null);
        Hawk.put(PrefConstant.INSTANCE.getUSER_PHONE(), mobile);
        Hawk.put(PrefConstant.INSTANCE.getUSER_TOKEN(), session.getString("token"));
        Hawk.put(PrefConstant.INSTANCE.getNICK_NAME(), session.getJSONObject("userInfo").getString("nickName"));
        Hawk.put(PrefConstant.INSTANCE.getUSER_HEAD(), session.getJSONObject("userInfo").getString("avatarUrl"));
        Hawk.put(PrefConstant.INSTANCE.getIS_LOGIN(), true);
        return session;
    }

    /**
     * One call to the stand-in, with token as the app sends it (none when null) and body as a form, or as JSON when
     * it starts with "{" (none when null or for a GET); returns the answer's body, that of an error answer too.
     */
    public static String call(String method, String path, String body, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("travel.server.url") + path).openConnection();
            http.setRequestMethod(method);
            if (token != null) {
                http.setRequestProperty("X-PZmall-Token", token);
            }
            if (body != null && !"GET".equals(method)) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
                 Scanner answer = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return answer.hasNext() ? answer.next() : "";
            }
        } catch (IOException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    /** The data of the stand-in's answer to call (a value that isn't an object under "value"); fails on an error answer. */
    public static JSONObject data(String method, String path, String body, String token) {
        JSONObject answer = JSON.parseObject(call(method, path, body, token));
        if (!"200".equals(answer.getString("code"))) {
            throw new AssertionError(path + ": " + answer);
        }
        Object data = answer.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject().fluentPut("value", data);
    }

    /** Runs the main looper until the condition holds, while background requests and timers go on. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            enableClicks();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric never destroys a test's screens, so their event-bus observers would answer the next test's
     * events (a second log-out request, say). Ends the screens of earlier tests, then records this test's.
     */
    private static void endEarlierScreens() {
        if (watched == RuntimeEnvironment.getApplication()) {
            return;
        }
        for (Activity activity : screens) {
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    end(fragment.getLifecycle());
                }
                end(((FragmentActivity) activity).getLifecycle());
            }
        }
        screens.clear();
        printed.setLength(0);
        watched = RuntimeEnvironment.getApplication();
        watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }
            @Override public void onActivityStarted(Activity activity) {
            }
            @Override public void onActivityResumed(Activity activity) {
            }
            @Override public void onActivityPaused(Activity activity) {
            }
            @Override public void onActivityStopped(Activity activity) {
            }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
            @Override public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void end(Lifecycle lifecycle) {
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            try {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            } catch (IllegalArgumentException stillBeingCreated) {
                // an observer that never got past INITIALIZED has nothing to end
            }
        }
    }

    /**
     * ButterKnife drops clicks until a runnable it posts on the main looper has run; Robolectric drops that
     * runnable when a test ends, so the next test would lose every ButterKnife click. Running the looper re-enables
     * them within a test; this does the same at a test's start.
     */
    private static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background requests and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("nothing", millis + 1_000, () -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another one and brings that one up. */
    public static <T extends Activity> T follow(Activity from, Class<T> next, long millis) {
        Intent[] started = new Intent[1];
        waitFor(next.getSimpleName(), millis, () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(next.getName())) {
                started[0] = shadowOf(from).getNextStartedActivity();
                return true;
            }
            return false;
        });
        // a singleTask screen that is running comes forward with the intent, as Android brings it
        try {
            if (from.getPackageManager().getActivityInfo(started[0].getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (Activity running : screens) {
                    if (next.isInstance(running) && !running.isFinishing() && !running.isDestroyed()) {
                        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, started[0]);
                        return next.cast(running);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(next, started[0]);
        return controller.setup().get();
    }

    /** The texts a person sees in the view tree, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view tree into a PNG file; returns the file. */
    public static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshotDir", "target"), name + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }
}
