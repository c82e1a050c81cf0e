/*
 * Maps each wheel index i to the text of minValue + i, with minValue fixed and only maxValue
 * changeable.
 */
package com.engine.sdk.library.wheelview;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue as wheel items.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Wheels showing this adapter rebuild their rows and clamp their current item when the
        // count shrank.
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        // Inclusive range: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }
}
