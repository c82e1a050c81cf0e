/*
 * Binds each view field of TripDetailAdapter.HotelFacilityViewHolder to a child of the row view,
 * and clears them again, through ButterKnife's Unbinder contract. The constructor looks up all
 * fifteen fields by resource id with Utils.findRequiredViewAsType, which throws if a view is
 * missing or has another class, so the row layout must hold every id with a matching widget type.
 * unbind() drops the stored target before nulling the fields, so the holder no longer refers to
 * the views; a second call then fails the null check and throws IllegalStateException.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class TripDetailAdapter$HotelFacilityViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. The constructor sets it and unbind() nulls it, and that null is how a
   * repeated unbind is detected.
   */
  private TripDetailAdapter.HotelFacilityViewHolder target;

  public TripDetailAdapter$HotelFacilityViewHolder_ViewBinding(TripDetailAdapter.HotelFacilityViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when the lookup fails.
    target.vTvTripMyLocation = Utils.findRequiredViewAsType(source, R.id.tv_trip_myLocation, "field 'vTvTripMyLocation'", TextView.class);
    target.vTvSpotDistance = Utils.findRequiredViewAsType(source, R.id.tv_spot_distance, "field 'vTvSpotDistance'", TextView.class);
    target.vIvSpotImg = Utils.findRequiredViewAsType(source, R.id.iv_spot_img, "field 'vIvSpotImg'", ImageView.class);
    target.vCvSpotImg = Utils.findRequiredViewAsType(source, R.id.cv_spot_img, "field 'vCvSpotImg'", CardView.class);
    target.vTvSpotName = Utils.findRequiredViewAsType(source, R.id.tv_spot_name, "field 'vTvSpotName'", TextView.class);
    // tv_suggest_time is fetched as an AppCompatEditText, not a TextView, so the widget in the
    // layout must be that class. The adapter registers itself as this field's focus listener.
    target.vTvSuggestTime = Utils.findRequiredViewAsType(source, R.id.tv_suggest_time, "field 'vTvSuggestTime'", AppCompatEditText.class);
    target.tv_suggest_name = Utils.findRequiredViewAsType(source, R.id.tv_suggest_name, "field 'tv_suggest_name'", TextView.class);
    target.vLayoutSuggest = Utils.findRequiredViewAsType(source, R.id.layout_suggest, "field 'vLayoutSuggest'", LinearLayout.class);
    target.vRbHotHotelRating = Utils.findRequiredViewAsType(source, R.id.rb_hot_hotel_rating, "field 'vRbHotHotelRating'", RatingBar.class);
    target.vTvHotHotelScore = Utils.findRequiredViewAsType(source, R.id.tv_hot_hotel_score, "field 'vTvHotHotelScore'", TextView.class);
    target.vLayoutRating = Utils.findRequiredViewAsType(source, R.id.layout_rating, "field 'vLayoutRating'", LinearLayout.class);
    target.vLayoutSpot = Utils.findRequiredViewAsType(source, R.id.layout_spot, "field 'vLayoutSpot'", ConstraintLayout.class);
    target.vIvSpotLogo = Utils.findRequiredViewAsType(source, R.id.iv_spot_logo, "field 'vIvSpotLogo'", ImageView.class);
    target.vLayoutTripDetail = Utils.findRequiredViewAsType(source, R.id.layout_trip_detail, "field 'vLayoutTripDetail'", ConstraintLayout.class);
    target.vBtnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'vBtnDelete'", Button.class);
  }

  @Override
  public void unbind() {
    TripDetailAdapter.HotelFacilityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTvTripMyLocation = null;
    target.vTvSpotDistance = null;
    target.vIvSpotImg = null;
    target.vCvSpotImg = null;
    target.vTvSpotName = null;
    target.vTvSuggestTime = null;
    target.tv_suggest_name = null;
    target.vLayoutSuggest = null;
    target.vRbHotHotelRating = null;
    target.vTvHotHotelScore = null;
    target.vLayoutRating = null;
    target.vLayoutSpot = null;
    target.vIvSpotLogo = null;
    target.vLayoutTripDetail = null;
    target.vBtnDelete = null;
  }
}
