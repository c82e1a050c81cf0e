/*
 * Binds the three TextViews of TripIntroViewHolder (start time, route and second time) to the row
 * view and nulls them in unbind(). All three lookups are required, so a missing id or wrong class
 * throws. unbind() clears the target first, so a repeated call throws IllegalStateException.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class TripDetailAdapter$TripIntroViewHolder_ViewBinding implements Unbinder {
  private TripDetailAdapter.TripIntroViewHolder target;

  public TripDetailAdapter$TripIntroViewHolder_ViewBinding(TripDetailAdapter.TripIntroViewHolder target, View source) {
    this.target = target;

    target.vTvTripStartTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_startTime, "field 'vTvTripStartTime'", TextView.class);
    target.vTvTripRoute = Utils.findRequiredViewAsType(source, R.id.tv_trip_route, "field 'vTvTripRoute'", TextView.class);
    // This view is fetched as a TextView. The adapter writes an HH:mm time into it and attaches
    // its click listener.
    target.iv_choose_second_time = Utils.findRequiredViewAsType(source, R.id.iv_choose_second_time, "field 'iv_choose_second_time'", TextView.class);
  }

  @Override
  public void unbind() {
    TripDetailAdapter.TripIntroViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvTripStartTime = null;
    target.vTvTripRoute = null;
    target.iv_choose_second_time = null;
  }
}
