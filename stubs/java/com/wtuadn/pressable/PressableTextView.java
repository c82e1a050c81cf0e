/*
 * Stand-in for com.wtuadn.pressable's PressableTextView: a TextView that dims itself while pressed, so a
 * tappable text gives visible feedback without a selector drawable.
 */
package com.wtuadn.pressable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PressableTextView extends TextView {

    private static final float PRESSED_ALPHA = 0.6f;

    public PressableTextView(Context context) {
        super(context);
    }

    public PressableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
