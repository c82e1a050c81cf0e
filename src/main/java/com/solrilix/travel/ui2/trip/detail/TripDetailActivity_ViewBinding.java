/*
 * Assigns TripDetailActivity's four view fields from views looked up by id under a root view,
 * which defaults to the window's decor view, and nulls them again on unbind.
 * findRequiredViewAsType throws an error naming the field if a view is missing or of the wrong
 * type.
 */
package com.solrilix.travel.ui2.trip.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrilix.travel.R;

public class TripDetailActivity_ViewBinding implements Unbinder {
  private TripDetailActivity target;

  public TripDetailActivity_ViewBinding(TripDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TripDetailActivity_ViewBinding(TripDetailActivity target, View source) {
    this.target = target;

    target.vTbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'vTbar'", TopBar.class);
    target.vRvTripDetail = Utils.findRequiredViewAsType(source, R.id.rv_trip_detail, "field 'vRvTripDetail'", RecyclerView.class);
    target.id_flowlayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'id_flowlayout'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.floatbutton, "field 'floatingActionButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    TripDetailActivity target = this.target;
    // unbind can run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTbar = null;
    target.vRvTripDetail = null;
    target.id_flowlayout = null;
    target.floatingActionButton = null;
  }
}
