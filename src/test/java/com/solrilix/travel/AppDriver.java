package com.solrilix.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrilix.travel.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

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

    private AppDriver() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static StubServer server() {
        enableClicks();
        endEarlierScreens();
        if (server == null) {
            server = StubServer.start(Integer.getInteger("stub.port", 0));
            System.setProperty("travel.server.url", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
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
