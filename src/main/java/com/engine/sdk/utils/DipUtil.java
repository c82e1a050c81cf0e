package com.engine.sdk.utils;

import android.content.Context;

import com.engine.sdk.app.BaseApplication;

/**
 * Size conversion for layouts.
 */
public class DipUtil {

    /**
     * Converts dp to pixels with the Context's density, rounded: 44 dp at density 3.0 gives
     * 132 px. Without a Context the application's density is used.
     */
    public static int dipToPixels(Context context, int dp) {
        Context c = context != null ? context : BaseApplication.baseApplication;
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }
}
