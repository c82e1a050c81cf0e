/*
 * Binds the add trip screen's eight view fields by id and attaches click listeners that forward to
 * its two onViewClicked methods. The next button calls the no-argument method, which runs the form
 * checks and submits. The day plus and minus buttons and the location and time rows call the
 * one-argument method with the tapped view, which switches on its id. Each view that gets a
 * listener is also kept in a field so unbind can detach it. The one-argument constructor binds
 * against the window's decor view.
 */
package com.solrilix.travel.ui2.trip.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;

public class AddTripActivity_ViewBinding implements Unbinder {
  private AddTripActivity target;

  /**
   * Kept only so unbind can detach its listener; each of the five such fields holds one clickable
   * view.
   */
  private View view2131297972;

  private View view2131297971;

  private View view2131297675;

  private View view2131296855;

  private View view2131296856;

  public AddTripActivity_ViewBinding(AddTripActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddTripActivity_ViewBinding(final AddTripActivity target, View source) {
    this.target = target;

    // Reused for each view that needs a listener, whether or not it also fills a field.
    View view;
    target.vTbar = Utils.findRequiredViewAsType(source, R.id.tbar, "field 'vTbar'", TopBar.class);
    target.vIvAddCover = Utils.findRequiredViewAsType(source, R.id.iv_add_cover, "field 'vIvAddCover'", ImageView.class);
    // The lookup is split into findRequiredView and castView so the same view can be both stored
    // in a field and given a listener. The message names the field and method for the error thrown
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_trip_days_sub, "field 'vTvTripDaysSub' and method 'onViewClicked'");
    target.vTvTripDaysSub = Utils.castView(view, R.id.tv_trip_days_sub, "field 'vTvTripDaysSub'", TextView.class);
    view2131297972 = view;
    // A debouncing listener ignores taps that arrive too close together, so a quick double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_trip_days_add, "field 'vTvTripDaysAdd' and method 'onViewClicked'");
    target.vTvTripDaysAdd = Utils.castView(view, R.id.tv_trip_days_add, "field 'vTvTripDaysAdd'", TextView.class);
    view2131297971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'vTvNext' and method 'onViewClicked'");
    target.vTvNext = Utils.castView(view, R.id.tv_next, "field 'vTvNext'", TextView.class);
    view2131297675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Next calls the overload without arguments, which runs the form checks and submits.
        target.onViewClicked();
      }
    });
    target.vTvAddTripMyLocation = Utils.findRequiredViewAsType(source, R.id.tv_add_trip_myLocation, "field 'vTvAddTripMyLocation'", TextView.class);
    target.vTvAddTripTime = Utils.findRequiredViewAsType(source, R.id.tv_add_trip_time, "field 'vTvAddTripTime'", TextView.class);
    target.vTvAddTipDays = Utils.findRequiredViewAsType(source, R.id.tv_add_tip_days, "field 'vTvAddTipDays'", EditText.class);
    // The location and time rows have no field in the activity, only a listener.
    view = Utils.findRequiredView(source, R.id.layout_add_trip_location, "method 'onViewClicked'");
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_trip_times, "method 'onViewClicked'");
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddTripActivity target = this.target;
    // A second unbind throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTbar = null;
    target.vIvAddCover = null;
    target.vTvTripDaysSub = null;
    target.vTvTripDaysAdd = null;
    target.vTvNext = null;
    target.vTvAddTripMyLocation = null;
    target.vTvAddTripTime = null;
    target.vTvAddTipDays = null;

    // Listeners are removed because each one holds the activity, and the views would otherwise
    // keep it reachable after unbinding.
    view2131297972.setOnClickListener(null);
    view2131297972 = null;
    view2131297971.setOnClickListener(null);
    view2131297971 = null;
    view2131297675.setOnClickListener(null);
    view2131297675 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
  }
}
