package com.common.lib.view.togglebutton.rebound.ui;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversion for the toggle button and other views.
 */
public class Util {

    /**
     * dp to whole pixels on the given resources' screen.
     */
    public static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
