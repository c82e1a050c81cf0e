/*
 * Binds the activity's annotated fields to views found by id under a root view, and wires the two
 * clickable views to onViewClicked. The constructor must run after the layout is in place, since
 * every lookup requires its view to exist with the expected type. unbind reverses all of this
 * exactly once, leaving the target's view fields null and the click listeners removed.
 */
package com.solrilix.travel.ui2.hotel.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.view.LeftAndRightView;

/**
 * Keeps the target and the two clickable views so that unbind can still detach their listeners
 * after the target's fields are cleared.
 */
public class HotelOrderActivity_ViewBinding implements Unbinder {
  private HotelOrderActivity target;

  private View viewChooseRooms;

  private View viewOrder;

  public HotelOrderActivity_ViewBinding(HotelOrderActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public HotelOrderActivity_ViewBinding(final HotelOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the
    // description string names the field in that error.
    target.vTbar = Utils.findRequiredViewAsType(source, R.id.t_bar, "field 'vTbar'", TopBar.class);
    target.vTvOrderHoteName = Utils.findRequiredViewAsType(source, R.id.tv_order_hote_name, "field 'vTvOrderHoteName'", TextView.class);
    target.vTvIncomeStartTime = Utils.findRequiredViewAsType(source, R.id.tv_income_start_time, "field 'vTvIncomeStartTime'", TextView.class);
    target.vTvIncomeDateCount = Utils.findRequiredViewAsType(source, R.id.tv_income_date_count, "field 'vTvIncomeDateCount'", TextView.class);
    target.vTvIncomeEndTime = Utils.findRequiredViewAsType(source, R.id.tv_income_end_time, "field 'vTvIncomeEndTime'", TextView.class);
    target.vTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'vTvContent'", TextView.class);
    target.vTvCancelText = Utils.findRequiredViewAsType(source, R.id.tv_cancelText, "field 'vTvCancelText'", TextView.class);
    target.vLayoutOrderHotelMsg = Utils.findRequiredViewAsType(source, R.id.layout_order_hotel_msg, "field 'vLayoutOrderHotelMsg'", LinearLayout.class);
    target.vTvRoomsCounts = Utils.findRequiredViewAsType(source, R.id.tv_rooms_counts, "field 'vTvRoomsCounts'", TextView.class);
    // This view backs both a field and a click method, so it is looked up once, cast for the field
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.layout_choose_rooms, "field 'vLayoutChooseRooms' and method 'onViewClicked'");
    target.vLayoutChooseRooms = Utils.castView(view, R.id.layout_choose_rooms, "field 'vLayoutChooseRooms'", LinearLayout.class);
    viewChooseRooms = view;
    // The debouncing listener drops further clicks until the first has been handled, so a quick
    // double tap does not open two room dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vViewContactName = Utils.findRequiredViewAsType(source, R.id.view_contact_name, "field 'vViewContactName'", LeftAndRightView.class);
    target.vViewContactPhone = Utils.findRequiredViewAsType(source, R.id.view_contact_phone, "field 'vViewContactPhone'", LeftAndRightView.class);
    view = Utils.findRequiredView(source, R.id.tv_order, "field 'vTvOrder' and method 'onViewClicked'");
    target.vTvOrder = Utils.castView(view, R.id.tv_order, "field 'vTvOrder'", TextView.class);
    viewOrder = view;
    // The same debouncing on the order button keeps one quick double tap from sending two submit
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'vTvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    HotelOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTbar = null;
    target.vTvOrderHoteName = null;
    target.vTvIncomeStartTime = null;
    target.vTvIncomeDateCount = null;
    target.vTvIncomeEndTime = null;
    target.vTvContent = null;
    target.vTvCancelText = null;
    target.vLayoutOrderHotelMsg = null;
    target.vTvRoomsCounts = null;
    target.vLayoutChooseRooms = null;
    target.vViewContactName = null;
    target.vViewContactPhone = null;
    target.vTvOrder = null;
    target.vTvPrice = null;

    viewChooseRooms.setOnClickListener(null);
    viewChooseRooms = null;
    viewOrder.setOnClickListener(null);
    viewOrder = null;
  }
}
