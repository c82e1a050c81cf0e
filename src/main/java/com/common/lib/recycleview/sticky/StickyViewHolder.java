/*
 * Base holder that tags its item view under R.id.tag_sticky with isStickyView(), which returns
 * false unless a subclass overrides it.
 */
package com.common.lib.recycleview.sticky;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.lib.R;

public class StickyViewHolder extends RecyclerView.ViewHolder {
    public StickyViewHolder(View view) {
        super(view);
        view.setTag(R.id.tag_sticky, isStickyView());
    }

    public boolean isStickyView() {
        return false;
    }
}
