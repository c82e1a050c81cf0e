/*
 * Binds RouteMapActivity's view fields by looking up each resource id in a source view and casting
 * it to the field's type; unbind clears those fields again.
 */
package com.solrilix.travel.ui2.trip.map;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.solrilix.travel.R;

public class RouteMapActivity_ViewBinding implements Unbinder {
  private RouteMapActivity target;

  @UiThread
  public RouteMapActivity_ViewBinding(RouteMapActivity target) {
    // With no source view given, the lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouteMapActivity_ViewBinding(RouteMapActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a view of the wrong type is reported with the
    // field name in the message.
    target.vBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'vBottomSheet'", ConstraintLayout.class);
    target.ic_trip_arrow = Utils.findRequiredViewAsType(source, R.id.ic_trip_arrow, "field 'ic_trip_arrow'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.vMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'vMapView'", MapView.class);
    target.vRvTripTimes = Utils.findRequiredViewAsType(source, R.id.rv_trip_times, "field 'vRvTripTimes'", RecyclerView.class);
    target.vRvTripDetail = Utils.findRequiredViewAsType(source, R.id.rv_trip_detail, "field 'vRvTripDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteMapActivity target = this.target;
    // Unbinding a second time throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBottomSheet = null;
    target.ic_trip_arrow = null;
    target.iv_back = null;
    target.vMapView = null;
    target.vRvTripTimes = null;
    target.vRvTripDetail = null;
  }
}
