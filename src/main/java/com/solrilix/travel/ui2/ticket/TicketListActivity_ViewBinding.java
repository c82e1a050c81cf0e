/*
 * Binds the ticket list screen's four view fields by id from a root view and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as that root. Each lookup
 * throws if the id is missing or the view has the wrong type, and the error message names the
 * field.
 */
package com.solrilix.travel.ui2.ticket;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.view.clear.ClearEditText;
import com.solrilix.travel.R;

public class TicketListActivity_ViewBinding implements Unbinder {
  private TicketListActivity target;

  public TicketListActivity_ViewBinding(TicketListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TicketListActivity_ViewBinding(TicketListActivity target, View source) {
    this.target = target;

    target.img_cart_back = Utils.findRequiredViewAsType(source, R.id.img_cart_back, "field 'img_cart_back'", ImageView.class);
    target.cedt_search_attractions_search = Utils.findRequiredViewAsType(source, R.id.cedt_search_attractions_search, "field 'cedt_search_attractions_search'", ClearEditText.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", RecyclerView.class);
    target.vPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'vPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
  }

  @Override
  public void unbind() {
    TicketListActivity target = this.target;
    // A second unbind is rejected: target is nulled on the first call, so the next one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_cart_back = null;
    target.cedt_search_attractions_search = null;
    target.vRecyclerView = null;
    target.vPtrClassicFrameLayout = null;
  }
}
