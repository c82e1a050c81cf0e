/*
 * Rescales display metrics so every screen lays out as if it were 360 dp wide, while text keeps
 * the user's font scale. initAppDensity stores the system densities, rewrites the application's
 * metrics at once, and hooks activity creation so each new activity's metrics get the same values.
 * The stored scaled density is refreshed on configuration changes and read by later setDensity
 * calls. It must run before the first activity is created, because activities already alive are
 * not touched.
 */
package com.solrilix.travel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: fixes the density so that the screen is always DESIGN_WIDTH_DP wide, for the
 * application's resources and every activity's, keeping the user's font scale.
 */
public class ScreenDensityUtils {

    /**
     * Width of the design drafts in dp: a 1080 px screen gets density 3.0.
     */
    private static final float DESIGN_WIDTH_DP = 360f;

    private static float sSystemDensity;
    private static float sSystemScaledDensity;

    public static void initAppDensity(final Application application) {
        final DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // Read before setDensity below overwrites these same metrics, so the stored values stay
        // the system's own.
        sSystemDensity = appMetrics.density;
        sSystemScaledDensity = appMetrics.scaledDensity;
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A changed system font size shows in the scaled density read here.
                if (newConfig != null && newConfig.fontScale > 0) {
                    sSystemScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
        setDensity(appMetrics, appMetrics.widthPixels);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The width is read from the application's metrics on each call, so every activity
                // gets the same density as the application.
                setDensity(activity.getResources().getDisplayMetrics(), appMetrics.widthPixels);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void setDensity(DisplayMetrics metrics, int widthPixels) {
        // E.g. width 1080 px with system density 2.75 and scaled density 3.025 (font scale 1.1):
        // density 3.0, scaledDensity 3.0 × 1.1 = 3.3, densityDpi 160 × 3.0 = 480.
        float density = widthPixels / DESIGN_WIDTH_DP;
        metrics.density = density;
        metrics.scaledDensity = density * (sSystemScaledDensity / sSystemDensity);
        metrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);
    }
}
