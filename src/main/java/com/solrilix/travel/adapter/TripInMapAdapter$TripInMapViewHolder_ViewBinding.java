/*
 * Connects the five view fields of a TripInMapAdapter stop row to views in the inflated row by id,
 * and releases them on unbind. Unbind can run only once: it clears the stored target first, so a
 * repeated call throws instead of nulling the fields again.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class TripInMapAdapter$TripInMapViewHolder_ViewBinding implements Unbinder {
  private TripInMapAdapter.TripInMapViewHolder target;

  @UiThread
  public TripInMapAdapter$TripInMapViewHolder_ViewBinding(
      TripInMapAdapter.TripInMapViewHolder target, View source) {
    this.target = target;

    // Any id missing from the row layout, or bound to a view of another class, makes this
    // constructor throw, so the layout and these five fields must stay in step.
    target.vTvTripPosition = Utils.findRequiredViewAsType(source, R.id.tv_trip_position, "field 'vTvTripPosition'", TextView.class);
    target.vIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'vIvIcon'", ImageView.class);
    target.vTvRouteInTripName = Utils.findRequiredViewAsType(source, R.id.tv_route_in_trip_name, "field 'vTvRouteInTripName'", TextView.class);
    target.vTvRouteInTripDistance = Utils.findRequiredViewAsType(source, R.id.tv_route_in_trip_distance, "field 'vTvRouteInTripDistance'", TextView.class);
    target.vTvRouteInTripNavigation = Utils.findRequiredViewAsType(source, R.id.tv_route_in_trip_navigation, "field 'vTvRouteInTripNavigation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripInMapAdapter.TripInMapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvTripPosition = null;
    target.vIvIcon = null;
    target.vTvRouteInTripName = null;
    target.vTvRouteInTripDistance = null;
    target.vTvRouteInTripNavigation = null;
  }
}
