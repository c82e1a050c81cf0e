package com.common.lib.recycleview.sticky;

import android.view.View;

import com.common.lib.R;

/**
 * The default StickyView: a row is sticky when its StickyViewHolder says so (the tag_sticky tag it
 * sets on the item view), and sticky rows use view type STICKY_VIEW_TYPE.
 */
public class ExampleStickyView implements StickyView {

    private static final int STICKY_VIEW_TYPE = 11;

    @Override
    public boolean isStickyView(View view) {
        return Boolean.TRUE.equals(view.getTag(R.id.tag_sticky));
    }

    @Override
    public int getStickViewType() {
        return STICKY_VIEW_TYPE;
    }
}
