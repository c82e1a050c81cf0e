/*
 * Connects ChooseTimeDialog to its layout. The hour and minute wheels and the cancel and OK
 * buttons are looked up by id and stored in the dialog, and both buttons call onViewClicked.
 * unbind clears the fields and listeners and may run only once.
 */
package com.solrilix.travel.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrilix.travel.R;
import com.solrilix.travel.view.wheelview.WheelView;

public class ChooseTimeDialog_ViewBinding implements Unbinder {
  private ChooseTimeDialog target;

  private View view7f0900a4;

  private View view7f0902e0;

  @UiThread
  public ChooseTimeDialog_ViewBinding(ChooseTimeDialog target, View source) {
    this.target = target;

    View view;
    // Throws if wv_view_4 is missing from the inflated layout or is not a WheelView.
    target.vWvView4 = Utils.findRequiredViewAsType(source, R.id.wv_view_4, "field 'vWvView4'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'vCancel' and method 'onViewClicked'");
    target.vCancel = Utils.castView(view, R.id.cancel, "field 'vCancel'", TextView.class);
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'vOk' and method 'onViewClicked'");
    target.vOk = Utils.castView(view, R.id.ok, "field 'vOk'", TextView.class);
    view7f0902e0 = view;
    // DebouncingOnClickListener ignores clicks repeated before the main thread has handled the
    // first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vWvView5 = Utils.findRequiredViewAsType(source, R.id.wv_view_5, "field 'vWvView5'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTimeDialog target = this.target;
    // target doubles as the already-unbound marker, which is why BaseBinderDialog drops its
    // reference after one call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vWvView4 = null;
    target.vCancel = null;
    target.vOk = null;
    target.vWvView5 = null;

    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
    view7f0902e0.setOnClickListener(null);
    view7f0902e0 = null;
  }
}
