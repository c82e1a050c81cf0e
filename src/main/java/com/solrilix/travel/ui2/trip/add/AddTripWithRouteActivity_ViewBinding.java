/*
 * Connects the activity's four view fields to their views by id through ButterKnife and releases
 * them again on unbind.
 */
package com.solrilix.travel.ui2.trip.add;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.tablayout.TabLayout;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.widget.ClearEditText;

public class AddTripWithRouteActivity_ViewBinding implements Unbinder {
  private AddTripWithRouteActivity target;

  public AddTripWithRouteActivity_ViewBinding(AddTripWithRouteActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddTripWithRouteActivity_ViewBinding(AddTripWithRouteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view id is absent or has another type, and names the field
    // in its message.
    target.vTbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'vTbar'", TopBar.class);
    target.vEtSearch = Utils.findRequiredViewAsType(source, R.id.cedt_add_travels_search, "field 'vEtSearch'", ClearEditText.class);
    target.vTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'vTabLayout'", TabLayout.class);
    target.vVpgAddTravels = Utils.findRequiredViewAsType(source, R.id.vpg_add_travels, "field 'vVpgAddTravels'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AddTripWithRouteActivity target = this.target;
    // unbind may run only once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTbar = null;
    target.vEtSearch = null;
    target.vTabLayout = null;
    target.vVpgAddTravels = null;
  }
}
