/*
 * Fills MyOrderActivity's three view fields with views looked up by id, and nulls them again in
 * unbind. Each lookup throws if the id is absent or the view has another type.
 */
package com.solrilix.travel.ui2.hotel.order.my;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.tablayout.TabLayout;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;

/**
 * 我的订单
 *
 */


public class MyOrderActivity_ViewBinding implements Unbinder {
  private MyOrderActivity target;

  public MyOrderActivity_ViewBinding(MyOrderActivity target) {
    // Uses the window's decor view as root, so the content view must be set before this binding is
    // made.
    this(target, target.getWindow().getDecorView());
  }

  public MyOrderActivity_ViewBinding(MyOrderActivity target, View source) {
    this.target = target;

    target.vTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'vTabLayout'",
        TabLayout.class);
    target.vViewPager = Utils.findRequiredViewAsType(source, R.id.customer_pager, "field 'vViewPager'",
        ViewPager.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.tbar, "field 'topBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    MyOrderActivity target = this.target;
    // A second unbind throws, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTabLayout = null;
    target.vViewPager = null;
    target.topBar = null;
  }
}
