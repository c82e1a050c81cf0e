/*
 * Looks up the list and the pull-to-refresh container in the fragment's layout for its two fields
 * and releases them on unbind, through ButterKnife. The layout must provide both ids, or
 * construction throws.
 */
package com.solrilix.travel.ui2.trip.add;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.solrilix.travel.R;

public class AddTripWithRouteFragment_ViewBinding implements Unbinder {
  private AddTripWithRouteFragment target;

  public AddTripWithRouteFragment_ViewBinding(AddTripWithRouteFragment target, View source) {
    this.target = target;

    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'vPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    AddTripWithRouteFragment target = this.target;
    // Unbinding twice throws, since the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRecyclerView = null;
    target.vPtrClassicFrameLayout = null;
  }
}
