/*
 * Wires the row views of the trip-adding list into a view holder's fields and releases them again,
 * as a ButterKnife Unbinder. The constructor fills all eight fields from the inflated row in one
 * pass, and unbind clears the same eight and drops the holder reference. The two must run in that
 * order, and unbind may run only once.
 */
package com.solrilix.travel.ui2.trip.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class AddTripWithRouteFragment$AddTripWithRouteAdapter$AddTripWithRouteViewHolder_ViewBinding implements Unbinder {
  private AddTripWithRouteFragment.AddTripWithRouteAdapter.AddTripWithRouteViewHolder target;

  public AddTripWithRouteFragment$AddTripWithRouteAdapter$AddTripWithRouteViewHolder_ViewBinding(AddTripWithRouteFragment.AddTripWithRouteAdapter.AddTripWithRouteViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and checks its class. ButterKnife throws if the view is
    // absent or of another type, naming the field from the quoted text, so the row layout must
    // contain all eight ids.
    target.vImgAddTravelsLogo = Utils.findRequiredViewAsType(source, R.id.img_add_travels_logo, "field 'vImgAddTravelsLogo'", ImageView.class);
    target.vTvAddTravelsName = Utils.findRequiredViewAsType(source, R.id.tv_add_travels_name, "field 'vTvAddTravelsName'", TextView.class);
    target.vTvAddTravelsAdvice = Utils.findRequiredViewAsType(source, R.id.tv_add_travels_advice, "field 'vTvAddTravelsAdvice'", TextView.class);
    target.vTvAddTravelsAdd = Utils.findRequiredViewAsType(source, R.id.tv_add_travels_add, "field 'vTvAddTravelsAdd'", TextView.class);
    target.vRbHotHotelRating = Utils.findRequiredViewAsType(source, R.id.rb_hot_hotel_rating, "field 'vRbHotHotelRating'", RatingBar.class);
    target.vTvHotHotelScore = Utils.findRequiredViewAsType(source, R.id.tv_hot_hotel_score, "field 'vTvHotHotelScore'", TextView.class);
    target.vLayoutRating = Utils.findRequiredViewAsType(source, R.id.layout_rating, "field 'vLayoutRating'", LinearLayout.class);
    target.layout_ticket_labels = Utils.findRequiredViewAsType(source, R.id.layout_ticket_labels, "field 'layout_ticket_labels'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddTripWithRouteFragment.AddTripWithRouteAdapter.AddTripWithRouteViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails fast instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vImgAddTravelsLogo = null;
    target.vTvAddTravelsName = null;
    target.vTvAddTravelsAdvice = null;
    target.vTvAddTravelsAdd = null;
    target.vRbHotHotelRating = null;
    target.vTvHotHotelScore = null;
    target.vLayoutRating = null;
    target.layout_ticket_labels = null;
  }
}
