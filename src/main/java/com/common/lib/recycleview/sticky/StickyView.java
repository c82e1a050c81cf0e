package com.common.lib.recycleview.sticky;

import android.view.View;

/**
 * Tells StickyItemDecoration which rows stick to the top of the list and which view type the
 * adapter creates them with.
 */
public interface StickyView {

    boolean isStickyView(View view);

    int getStickViewType();
}
