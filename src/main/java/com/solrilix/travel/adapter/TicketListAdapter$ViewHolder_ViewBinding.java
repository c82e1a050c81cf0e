/*
 * Looks up each required child of a ticket row by id into the matching
 * TicketListAdapter.ViewHolder field. Each lookup fails with an exception naming the field if the
 * view is missing or of the wrong type. unbind nulls the fields and the target.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class TicketListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind throws instead of clearing the holder twice.
   */
  private TicketListAdapter.ViewHolder target;

  public TicketListAdapter$ViewHolder_ViewBinding(TicketListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vTvTicketCover = Utils.findRequiredViewAsType(source, R.id.tv_ticket_cover, "field 'vTvTicketCover'", ImageView.class);
    target.vTvTicketName = Utils.findRequiredViewAsType(source, R.id.tv_ticket_name, "field 'vTvTicketName'", TextView.class);
    target.vLayoutTicketLabels = Utils.findRequiredViewAsType(source, R.id.layout_ticket_labels, "field 'vLayoutTicketLabels'", LinearLayout.class);
    target.vTvTicketDistance = Utils.findRequiredViewAsType(source, R.id.tv_ticket_distance, "field 'vTvTicketDistance'", TextView.class);
    target.vTvTicketPrice = Utils.findRequiredViewAsType(source, R.id.tv_ticket_price, "field 'vTvTicketPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvTicketCover = null;
    target.vTvTicketName = null;
    target.vLayoutTicketLabels = null;
    target.vTvTicketDistance = null;
    target.vTvTicketPrice = null;
  }
}
