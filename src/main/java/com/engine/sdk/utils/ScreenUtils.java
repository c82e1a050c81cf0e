package com.engine.sdk.utils;

import android.app.Application;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Screen size, dp conversion with the density the app fixes (BaseActivity), and keyboard
 * show/hide tracking. init must run first (MyApplication.onCreate).
 */
public class ScreenUtils {

    private static Application application;
    private static float density;
    private static float scaledDensity;

    /**
     * Starts from the system densities until setDensity/setScaledDensity replace them.
     */
    public static void init(Application app) {
        application = app;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
    }

    public static void setDensity(float value) {
        density = value;
    }

    /**
     * The text density that goes with setDensity.
     */
    public static void setScaledDensity(float value) {
        scaledDensity = value;
    }

    public static int getScreenWidth() {
        return application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return application.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounded: 5 dp at density 3.0 gives 15 px.
     */
    public static int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Calls the listener each time the keyboard opens or closes over the window. The keyboard counts
     * as open while it covers more than a quarter of the window's height.
     */
    public static void addKeyboardListener(Window window, final KeyboardListener listener) {
        final View decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                int rootHeight = decorView.getRootView().getHeight();
                int keyboardHeight = rootHeight - visible.bottom;
                boolean nowShown = keyboardHeight > rootHeight / 4;
                if (nowShown == shown) {
                    return;
                }
                shown = nowShown;
                if (shown) {
                    listener.onKeyboardShow(keyboardHeight);
                } else {
                    listener.onKeyboardHide();
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }
}
