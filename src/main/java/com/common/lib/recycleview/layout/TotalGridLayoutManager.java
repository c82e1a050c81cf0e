/*
 * Grid layout manager whose span lookup asks the given adapter for each position's view type; rows
 * of three specific types span the full grid width, and every other position takes one span.
 */
package com.common.lib.recycleview.layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.common.lib.recycleview.adapt.BaseAdapt;

public class TotalGridLayoutManager extends GridLayoutManager {
    public TotalGridLayoutManager(final Context context, final int spanCount, final BaseAdapt adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                // 这几种特殊布局类型占满整行
                if (itemViewType == 1003 || itemViewType == 1001 || itemViewType == 1006) {
                    // Returning the full span count forces a row break, so such an item never
                    // shares a row with others.
                    return getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }
}
