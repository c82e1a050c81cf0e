/*
 * Connects ItemDaysAdapter.ViewHolder's day label to the tv_item_days view of an inflated row, and
 * releases it on unbind.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class ItemDaysAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ItemDaysAdapter.ViewHolder target;

    public ItemDaysAdapter$ViewHolder_ViewBinding(ItemDaysAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the row lacks a tv_item_days TextView; the quoted field name is used in the
        // error.
        target.tv_item_days = Utils.findRequiredViewAsType(source, R.id.tv_item_days, "field 'tv_item_days'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemDaysAdapter.ViewHolder target = this.target;
        // A second unbind fails here because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_item_days = null;
    }
}
