/*
 * Connects an OrderAdapter.OrderViewHolder to the views of one inflated order row and later
 * detaches them. The constructor looks up each required child by id and stores it in the holder's
 * field. unbind clears those fields and the stored target, so it may be called only once per
 * binding.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class OrderAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a second unbind is detected and
   * rejected.
   */
  private OrderAdapter.OrderViewHolder target;

  public OrderAdapter$OrderViewHolder_ViewBinding(OrderAdapter.OrderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has the wrong type, and the
    // quoted field name goes into that error.
    target.vIvOrderIcon = Utils.findRequiredViewAsType(source, R.id.iv_order_icon, "field 'vIvOrderIcon'", ImageView.class);
    target.vIvOrderName = Utils.findRequiredViewAsType(source, R.id.iv_order_name, "field 'vIvOrderName'", TextView.class);
    target.vTvOrderPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_status, "field 'vTvOrderPayStatus'", TextView.class);
    target.vTvOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_order_amount, "field 'vTvOrderAmount'", TextView.class);
    target.vTvOrderContent = Utils.findRequiredViewAsType(source, R.id.tv_order_content, "field 'vTvOrderContent'", TextView.class);
    target.vTvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'vTvPay'", TextView.class);
    target.tv_order_status_cancel = Utils.findRequiredViewAsType(source, R.id.tv_order_status_cancel, "field 'tv_order_status_cancel'", TextView.class);
    target.tv_order_status_delete = Utils.findRequiredViewAsType(source, R.id.tv_order_status_delete, "field 'tv_order_status_delete'", TextView.class);
    target.vTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'vTvOrderTime'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderAdapter.OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIvOrderIcon = null;
    target.vIvOrderName = null;
    target.vTvOrderPayStatus = null;
    target.vTvOrderAmount = null;
    target.vTvOrderContent = null;
    target.vTvPay = null;
    target.tv_order_status_cancel = null;
    target.tv_order_status_delete = null;
    target.vTvOrderTime = null;
  }
}
