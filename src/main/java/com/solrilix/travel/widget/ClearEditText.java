package com.solrilix.travel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the clearable text field that layouts and screens use: the same field as
 * com.common.view.clear.ClearEditText, with a clear icon at its end while it has focus and text.
 */
public class ClearEditText extends com.common.view.clear.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
