/*
 * Shows short toasts from plain text or from a string resource, through the static application
 * instance, so callers need no Activity.
 */
package com.engine.sdk.utils;

import android.widget.Toast;

import com.engine.sdk.app.BaseApplication;

/**
 * Short toasts over the application context.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(BaseApplication.baseApplication, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is looked up as a string resource id, not shown as a number.
     */
    public static void show(int resId) {
        Toast.makeText(BaseApplication.baseApplication, resId, Toast.LENGTH_SHORT).show();
    }
}
