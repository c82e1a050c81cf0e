/*
 * Binds each annotated view field of HotelDetailActivity to its view in the layout, and clears
 * those fields again. The constructor looks up every field by id under the given root and casts it
 * to the field's type. unbind nulls the same fields and the stored target, so it works once per
 * binding.
 */
package com.solrilix.travel.ui2.hotel.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.solrilix.travel.R;

public class HotelDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private HotelDetailActivity target;

  public HotelDetailActivity_ViewBinding(HotelDetailActivity target) {
    // Searches the whole window decor view, so the content layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public HotelDetailActivity_ViewBinding(HotelDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has another type, and the
    // quoted field name goes into that error message.
    target.vImgHomeHead = Utils.findRequiredViewAsType(source, R.id.img_home_head, "field 'vImgHomeHead'", ImageView.class);
    target.vToolbarHome = Utils.findRequiredViewAsType(source, R.id.toolbar_home, "field 'vToolbarHome'", Toolbar.class);
    target.vCollapsingHome = Utils.findRequiredViewAsType(source, R.id.collapsing_home, "field 'vCollapsingHome'", CollapsingToolbarLayout.class);
    target.vAppbarHome = Utils.findRequiredViewAsType(source, R.id.appbar_home, "field 'vAppbarHome'", AppBarLayout.class);
    target.vRbRating = Utils.findRequiredViewAsType(source, R.id.rb_rating, "field 'vRbRating'", RatingBar.class);
    target.vIvHotelLocation = Utils.findRequiredViewAsType(source, R.id.iv_hotel_location, "field 'vIvHotelLocation'", TextView.class);
    // This field alone is looked up as a plain View, since its declared type needs no cast.
    target.vViewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'vViewLine1'");
    target.vTvHotelPhone = Utils.findRequiredViewAsType(source, R.id.tv_hotel_phone, "field 'vTvHotelPhone'", TextView.class);
    target.vLayoutHotelIncomeTime = Utils.findRequiredViewAsType(source, R.id.layout_hotel_income_time, "field 'vLayoutHotelIncomeTime'", LinearLayout.class);
    target.vTvHotelIncomeNoticeHint = Utils.findRequiredViewAsType(source, R.id.tv_hotel_income_notice_hint, "field 'vTvHotelIncomeNoticeHint'", TextView.class);
    target.vTvIncomeStartTime = Utils.findRequiredViewAsType(source, R.id.tv_income_start_time, "field 'vTvIncomeStartTime'", TextView.class);
    target.vTvIncomeEndTime = Utils.findRequiredViewAsType(source, R.id.tv_income_end_time, "field 'vTvIncomeEndTime'", TextView.class);
    target.vTvOtherName = Utils.findRequiredViewAsType(source, R.id.tv_other_name, "field 'vTvOtherName'", TextView.class);
    target.vTvRatingStr = Utils.findRequiredViewAsType(source, R.id.tv_rating_str, "field 'vTvRatingStr'", TextView.class);
    target.tv_income_date = Utils.findRequiredViewAsType(source, R.id.tv_income_date, "field 'tv_income_date'", TextView.class);
    target.vTvHotelIncomeOtherValue = Utils.findRequiredViewAsType(source, R.id.tv_hotel_income_other_value, "field 'vTvHotelIncomeOtherValue'", TextView.class);
    target.vLayoutHotelIncomeNotice = Utils.findRequiredViewAsType(source, R.id.layout_hotel_income_notice, "field 'vLayoutHotelIncomeNotice'", ConstraintLayout.class);
    target.vTvHotelFacility = Utils.findRequiredViewAsType(source, R.id.tv_hotel_facility, "field 'vTvHotelFacility'", TextView.class);
    target.vCoodlyHome = Utils.findRequiredViewAsType(source, R.id.coodly_home, "field 'vCoodlyHome'", CoordinatorLayout.class);
    target.vRvHotelFacilities = Utils.findRequiredViewAsType(source, R.id.rv_hotel_facilities, "field 'vRvHotelFacilities'", RecyclerView.class);
    target.vLayoutRoomList = Utils.findRequiredViewAsType(source, R.id.layout_room_list, "field 'vLayoutRoomList'", LinearLayout.class);
    target.tv_hotel_facility_detail = Utils.findRequiredViewAsType(source, R.id.tv_hotel_facility_detail, "field 'tv_hotel_facility_detail'", TextView.class);
    target.iv_choose_date = Utils.findRequiredViewAsType(source, R.id.iv_choose_date, "field 'iv_choose_date'", ImageView.class);
    target.tv_income_start_date = Utils.findRequiredViewAsType(source, R.id.tv_income_start_date, "field 'tv_income_start_date'", TextView.class);
    target.tv_income_end_date = Utils.findRequiredViewAsType(source, R.id.tv_income_end_date, "field 'tv_income_end_date'", TextView.class);
  }

  @Override
  public void unbind() {
    HotelDetailActivity target = this.target;
    // A second unbind fails here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    // Releases every view reference so the activity no longer holds views after unbind; the list
    // of fields matches the constructor's.
    target.vImgHomeHead = null;
    target.vToolbarHome = null;
    target.vCollapsingHome = null;
    target.vAppbarHome = null;
    target.vRbRating = null;
    target.vIvHotelLocation = null;
    target.vViewLine1 = null;
    target.vTvHotelPhone = null;
    target.vLayoutHotelIncomeTime = null;
    target.vTvHotelIncomeNoticeHint = null;
    target.vTvIncomeStartTime = null;
    target.vTvIncomeEndTime = null;
    target.vTvOtherName = null;
    target.vTvRatingStr = null;
    target.tv_income_date = null;
    target.vTvHotelIncomeOtherValue = null;
    target.vLayoutHotelIncomeNotice = null;
    target.vTvHotelFacility = null;
    target.vCoodlyHome = null;
    target.vRvHotelFacilities = null;
    target.vLayoutRoomList = null;
    target.tv_hotel_facility_detail = null;
    target.iv_choose_date = null;
    target.tv_income_start_date = null;
    target.tv_income_end_date = null;
  }
}
