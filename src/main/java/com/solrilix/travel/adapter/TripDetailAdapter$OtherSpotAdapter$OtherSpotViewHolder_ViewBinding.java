/*
 * Fills the five view fields of the nested OtherSpotViewHolder from its row view and nulls them in
 * unbind(), through ButterKnife's Unbinder contract. Every lookup is required, so the item layout
 * must contain all five ids with matching widget types. A second unbind() throws
 * IllegalStateException because the stored target is already null.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class TripDetailAdapter$OtherSpotAdapter$OtherSpotViewHolder_ViewBinding implements Unbinder {
  private TripDetailAdapter.OtherSpotAdapter.OtherSpotViewHolder target;

  public TripDetailAdapter$OtherSpotAdapter$OtherSpotViewHolder_ViewBinding(
      TripDetailAdapter.OtherSpotAdapter.OtherSpotViewHolder target, View source) {
    this.target = target;

    target.vImgHomeTown = Utils.findRequiredViewAsType(source, R.id.img_home_town, "field 'vImgHomeTown'", ImageView.class);
    target.vTvTripSpotName = Utils.findRequiredViewAsType(source, R.id.tv_trip_spot_name, "field 'vTvTripSpotName'", TextView.class);
    target.vTvTripSpotDistance = Utils.findRequiredViewAsType(source, R.id.tv_trip_spot_distance, "field 'vTvTripSpotDistance'", TextView.class);
    target.vCvHomeTown = Utils.findRequiredViewAsType(source, R.id.cv_home_town, "field 'vCvHomeTown'", CardView.class);
    // The adapter attaches its shared click listener to this view and stores the row's record as
    // its tag.
    target.tv_join_trip = Utils.findRequiredViewAsType(source, R.id.tv_join_trip, "field 'tv_join_trip'", TextView.class);
  }

  @Override
  public void unbind() {
    TripDetailAdapter.OtherSpotAdapter.OtherSpotViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vImgHomeTown = null;
    target.vTvTripSpotName = null;
    target.vTvTripSpotDistance = null;
    target.vCvHomeTown = null;
    target.tv_join_trip = null;
  }
}
