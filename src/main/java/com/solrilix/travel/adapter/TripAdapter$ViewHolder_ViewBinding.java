/*
 * Connects the seven view fields of a TripAdapter row holder to the views in its inflated row by
 * id, and clears them again on unbind. The constructor looks up and assigns each view. Unbind
 * succeeds only once per instance, and afterwards every one of the holder's fields is null.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.swipemenulib.SwipeMenuLayout;
import com.solrilix.travel.R;

public class TripAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TripAdapter.ViewHolder target;

  @UiThread
  public TripAdapter$ViewHolder_ViewBinding(TripAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view is not of the stated
    // class, so the layout must keep all seven ids.
    target.vIvTripImg = Utils.findRequiredViewAsType(source, R.id.iv_trip_img, "field 'vIvTripImg'", AppCompatImageView.class);
    target.vTvRouteNames = Utils.findRequiredViewAsType(source, R.id.tv_route_names, "field 'vTvRouteNames'", TextView.class);
    target.vTvTripStartTime = Utils.findRequiredViewAsType(source, R.id.tv_trip_startTime, "field 'vTvTripStartTime'", TextView.class);
    target.layout_my_trip = Utils.findRequiredViewAsType(source, R.id.layout_my_trip, "field 'layout_my_trip'", LinearLayout.class);
    target.btnModify = Utils.findRequiredViewAsType(source, R.id.btnModify, "field 'btnModify'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.swipe_content = Utils.findRequiredViewAsType(source, R.id.swipe_content, "field 'swipe_content'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripAdapter.ViewHolder target = this.target;
    // A second unbind call finds the target already cleared here and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIvTripImg = null;
    target.vTvRouteNames = null;
    target.vTvTripStartTime = null;
    target.layout_my_trip = null;
    target.btnModify = null;
    target.btnDelete = null;
    target.swipe_content = null;
  }
}
