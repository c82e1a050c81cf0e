package com.common.lib.util.viewutil;

import android.content.Context;

/**
 * Converts dp and sp sizes to pixels for the context's display.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
