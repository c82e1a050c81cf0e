/*
 * Binds the title TextView and the nested RecyclerView of OtherTripViewHolder, and clears both in
 * unbind(), which throws if it is called twice.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class TripDetailAdapter$OtherTripViewHolder_ViewBinding implements Unbinder {
  private TripDetailAdapter.OtherTripViewHolder target;

  public TripDetailAdapter$OtherTripViewHolder_ViewBinding(TripDetailAdapter.OtherTripViewHolder target, View source) {
    this.target = target;

    // This lookup is optional, so a layout without tv_name leaves vTvName null instead of
    // throwing, which matches the field's @Nullable mark.
    target.vTvName = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'vTvName'", TextView.class);
    target.vRvOhterTrip = Utils.findRequiredViewAsType(source, R.id.rv_ohter_trip, "field 'vRvOhterTrip'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TripDetailAdapter.OtherTripViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvName = null;
    target.vRvOhterTrip = null;
  }
}
