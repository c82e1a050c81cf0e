package com.solrilix.travel.ui.map.widget.internal;

import android.content.Context;

import com.engine.sdk.library.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter over a list of items, each shown as its String.valueOf text (the week ranges of
 * SelectWeekDialog).
 */
public class WeekWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public WeekWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            return String.valueOf(items.get(index));
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
