/*
 * Connects ChooseRoomsDialog to its layout. The wheel is stored in the dialog's field, and cancel
 * and OK are wired to onViewClicked without being kept as dialog fields. unbind clears the field
 * and both listeners and throws if called a second time.
 */
package com.solrilix.travel.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrilix.travel.R;
import com.solrilix.travel.view.wheelview.WheelView;

public class ChooseRoomsDialog_ViewBinding implements Unbinder {
  private ChooseRoomsDialog target;

  private View view7f0900a4;

  private View view7f0902e0;

  @UiThread
  public ChooseRoomsDialog_ViewBinding(ChooseRoomsDialog target, View source) {
    this.target = target;

    View view;
    // Throws if wv_view is missing or is not a WheelView.
    target.vWvDataYear = Utils.findRequiredViewAsType(source, R.id.wv_view, "field 'vWvDataYear'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    // Kept only so unbind can detach the listener, since the dialog holds no field for these
    // buttons.
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onViewClicked'");
    view7f0902e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseRoomsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vWvDataYear = null;

    // Listeners are removed so the views no longer call into the dialog after unbind.
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
    view7f0902e0.setOnClickListener(null);
    view7f0902e0 = null;
  }
}
