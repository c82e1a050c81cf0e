package com.solrilix.travel.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.engine.sdk.library.wheelview.AbstractWheelTextAdapter;
import com.engine.sdk.library.wheelview.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel over a list of strings, as the picker dialogs use it: the engine's wheel with
 * the items given by setItems. The listener hears the item the wheel settles on after the user
 * turns it.
 */
public class WheelView extends com.engine.sdk.library.wheelview.WheelView {

    /**
     * Told the position and text of the item the wheel has come to rest on.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.engine.sdk.library.wheelview.WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(com.engine.sdk.library.wheelview.WheelView wheel) {
                if (onItemSelectedListener != null && !items.isEmpty()) {
                    onItemSelectedListener.onItemSelected(getSelectedPosition(), getSelectedItem());
                }
            }
        });
    }

    /**
     * Shows these items with the one at position selected (kept within the list), without telling
     * the listener.
     */
    public void setItems(List<String> items, int position) {
        this.items = items;
        final List<String> shown = items;
        setViewAdapter(new AbstractWheelTextAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return shown.size();
            }

            @Override
            public CharSequence getItemText(int index) {
                return shown.get(index);
            }
        });
        setCurrentItem(position);
    }

    public int getSelectedPosition() {
        return getCurrentItem();
    }

    /**
     * The text of the selected item, or null while the wheel has no items.
     */
    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
