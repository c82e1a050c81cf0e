package com.solrilix.travel.utils;

import android.widget.TextView;

/**
 * Sets a TextView's compound drawable on one side (at its own size), clearing the other sides.
 */
public class TextviewHelper {

    public static void setTextViewDrawableLeft(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public static void setTextViewDrawableTop(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public static void setTextViewDrawableRight(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }
}
