/*
 * Connects each @BindView field of HotelFacilitiesActivity to its view and clears the fields
 * again. The one-argument constructor searches the window's decor view; the two-argument
 * constructor looks up each id under the given root and casts it to the field's type. unbind()
 * nulls the stored target and every field, and can succeed only once per binding.
 */
package com.solrilix.travel.ui2.hotel.facilities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;

public class HotelFacilitiesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here to detect a second call.
   */
  private HotelFacilitiesActivity target;

  /**
   * Searching from the decor view covers the whole window, so the content layout must already be
   * set when this runs.
   */
  public HotelFacilitiesActivity_ViewBinding(HotelFacilitiesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HotelFacilitiesActivity_ViewBinding(HotelFacilitiesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing under source or the view is not of the
    // requested class; the quoted field name is used in that error message.
    target.tbar = Utils.findRequiredViewAsType(source, R.id.tbar, "field 'tbar'", TopBar.class);
    target.layoutFacilities = Utils.findRequiredViewAsType(source, R.id.layout_facilities, "field 'layoutFacilities'", LinearLayout.class);
    target.vTvHotelIntro = Utils.findRequiredViewAsType(source, R.id.tv_hotel_intro, "field 'vTvHotelIntro'", TextView.class);
    target.vTvHotelOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_hotel_openTime, "field 'vTvHotelOpenTime'", TextView.class);
    target.vTvHotelUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_hotel_updateTime, "field 'vTvHotelUpdateTime'", TextView.class);
    target.vTvRoomsCountsName = Utils.findRequiredViewAsType(source, R.id.tv_rooms_counts_name, "field 'vTvRoomsCountsName'", TextView.class);
    target.vTvRoomsCounts = Utils.findRequiredViewAsType(source, R.id.tv_rooms_counts, "field 'vTvRoomsCounts'", TextView.class);
    target.vTvHotelIntroStr = Utils.findRequiredViewAsType(source, R.id.tv_hotel_intro_str, "field 'vTvHotelIntroStr'", TextView.class);
    target.vTvHotelIncomeNoticeHint = Utils.findRequiredViewAsType(source, R.id.tv_hotel_income_notice_hint, "field 'vTvHotelIncomeNoticeHint'", TextView.class);
    target.vTvIncomeStartTime = Utils.findRequiredViewAsType(source, R.id.tv_income_start_time, "field 'vTvIncomeStartTime'", TextView.class);
    target.vTvIncomeEndTime = Utils.findRequiredViewAsType(source, R.id.tv_income_end_time, "field 'vTvIncomeEndTime'", TextView.class);
    target.vTvOtherName = Utils.findRequiredViewAsType(source, R.id.tv_other_name, "field 'vTvOtherName'", TextView.class);
    target.vTvHotelIncomeOtherValue = Utils.findRequiredViewAsType(source, R.id.tv_hotel_income_other_value, "field 'vTvHotelIncomeOtherValue'", TextView.class);
    target.vTvOtherNameIntro = Utils.findRequiredViewAsType(source, R.id.tv_other_name_intro, "field 'vTvOtherNameIntro'", TextView.class);
    target.vLayoutHotelIncomeNotice = Utils.findRequiredViewAsType(source, R.id.layout_hotel_income_notice, "field 'vLayoutHotelIncomeNotice'", ConstraintLayout.class);
    target.vRvHotelFacilitiesBase = Utils.findRequiredViewAsType(source, R.id.rv_hotel_facilities_base, "field 'vRvHotelFacilitiesBase'", RecyclerView.class);
    target.vRvHotelFacilitiesPlay = Utils.findRequiredViewAsType(source, R.id.rv_hotel_facilities_play, "field 'vRvHotelFacilitiesPlay'", RecyclerView.class);
    target.vRvHotelFacilitiesService = Utils.findRequiredViewAsType(source, R.id.rv_hotel_facilities_service, "field 'vRvHotelFacilitiesService'", RecyclerView.class);
    // Every field declared with @BindView in the activity is assigned here, so adding a field
    // there needs a matching line here and in unbind().
    target.ncv_layout = Utils.findRequiredViewAsType(source, R.id.ncv_layout, "field 'ncv_layout'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the stored reference cleared first, so the field resets
    // below still have an object to work on.
    HotelFacilitiesActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these resets the activity no longer holds references to any of its bound views.
    target.tbar = null;
    target.layoutFacilities = null;
    target.vTvHotelIntro = null;
    target.vTvHotelOpenTime = null;
    target.vTvHotelUpdateTime = null;
    target.vTvRoomsCountsName = null;
    target.vTvRoomsCounts = null;
    target.vTvHotelIntroStr = null;
    target.vTvHotelIncomeNoticeHint = null;
    target.vTvIncomeStartTime = null;
    target.vTvIncomeEndTime = null;
    target.vTvOtherName = null;
    target.vTvHotelIncomeOtherValue = null;
    target.vTvOtherNameIntro = null;
    target.vLayoutHotelIncomeNotice = null;
    target.vRvHotelFacilitiesBase = null;
    target.vRvHotelFacilitiesPlay = null;
    target.vRvHotelFacilitiesService = null;
    target.ncv_layout = null;
  }
}
