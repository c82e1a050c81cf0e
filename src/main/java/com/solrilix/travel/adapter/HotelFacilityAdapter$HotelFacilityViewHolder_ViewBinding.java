/*
 * Connects HotelFacilityViewHolder's name field to the tv_name view of an inflated facility row,
 * and releases it on unbind.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class HotelFacilityAdapter$HotelFacilityViewHolder_ViewBinding implements Unbinder {
    private HotelFacilityAdapter.HotelFacilityViewHolder target;

    public HotelFacilityAdapter$HotelFacilityViewHolder_ViewBinding(
            HotelFacilityAdapter.HotelFacilityViewHolder target, View source) {
        this.target = target;

        // Throws if the row lacks a tv_name TextView; the quoted field name is used in that error.
        target.vTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'vTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        HotelFacilityAdapter.HotelFacilityViewHolder target = this.target;
        // Unbinding twice fails here, since the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTvName = null;
    }
}
