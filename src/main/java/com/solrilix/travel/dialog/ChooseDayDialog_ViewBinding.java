/*
 * Binds ChooseDayDialog to its inflated layout. The constructor finds the five wheels and the two
 * buttons by id, stores them in the dialog's fields, and routes both button clicks to
 * onViewClicked. unbind clears those fields and click listeners and succeeds only once per
 * binding.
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

public class ChooseDayDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as already released.
   */
  private ChooseDayDialog target;

  /**
   * The cancel and OK views are kept so unbind can remove their listeners after the dialog's
   * fields are cleared.
   */
  private View view7f0900a4;

  private View view7f0902e0;

  @UiThread
  public ChooseDayDialog_ViewBinding(ChooseDayDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or is not a WheelView, so
    // the layout and the fields must stay in step.
    target.vWvView1 = Utils.findRequiredViewAsType(source, R.id.wv_view_1, "field 'vWvView1'", WheelView.class);
    target.vWvView2 = Utils.findRequiredViewAsType(source, R.id.wv_view_2, "field 'vWvView2'", WheelView.class);
    target.vWvView3 = Utils.findRequiredViewAsType(source, R.id.wv_view_3, "field 'vWvView3'", WheelView.class);
    target.vWvView4 = Utils.findRequiredViewAsType(source, R.id.wv_view_4, "field 'vWvView4'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'vCancel' and method 'onViewClicked'");
    target.vCancel = Utils.castView(view, R.id.cancel, "field 'vCancel'", TextView.class);
    view7f0900a4 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'vOk' and method 'onViewClicked'");
    target.vOk = Utils.castView(view, R.id.ok, "field 'vOk'", TextView.class);
    view7f0902e0 = view;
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
    ChooseDayDialog target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vWvView1 = null;
    target.vWvView2 = null;
    target.vWvView3 = null;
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
