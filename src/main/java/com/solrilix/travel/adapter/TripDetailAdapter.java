/*
 * Feeds a trip detail RecyclerView from one mixed List<Object>, choosing a row layout per item by
 * its class and type field and then binding it. getItemViewType turns the base adapter's data type
 * 1000 into mode_other or mode_trip_intro for TripDetailInfo items (by getType()), and into
 * mode_distance for every other item, which onBindDataViewHolder casts to TripBean.ListBean.
 * Suggested-time fields report focus to this adapter, which remembers the focused one. When the
 * soft keyboard hides, the constructor's listener checks that field's text and either hands the
 * value to the presenter or restores the stored value. Clicks go to the caller's listener.
 */
package com.solrilix.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.lib.recycleview.adapt.RecycleViewClickInterface;
import com.common.lib.util.systemutil.DateTimeUtil;
import com.common.lib.util.systemutil.Log;
import com.common.lib.view.togglebutton.rebound.ui.Util;
import com.engine.sdk.utils.ActivityUtils;
import com.engine.sdk.utils.ScreenUtils;
import com.solrilix.travel.R;
import com.solrilix.travel.module.TicketBean;
import com.solrilix.travel.module.TripBean;
import com.solrilix.travel.ui.main.activity.TravelsScenicActivity;
import com.solrilix.travel.ui.main.activity.WebActivity;
import com.solrilix.travel.ui2.trip.detail.TripDetailContract;
import com.solrilix.travel.ui2.trip.detail.module.TripDetailInfo;
import com.solrilix.travel.utils.GlideUtils;
import com.solrilix.travel.utils.StringUtils;

import java.util.List;

import javax.annotation.Nullable;

public class TripDetailAdapter extends BaseSimpleAdapt<Object> implements View.OnFocusChangeListener {
    /**
     * Custom view-type ids. getItemViewType returns mode_distance, mode_other and mode_trip_intro,
     * and the create and bind methods switch on these values.
     */
    private static final int mode_trip = 2001;
    private static final int mode_spot = 2002;
    private static final int mode_distance = 2003;
    private static final int mode_other = 2004;
    private static final int mode_trip_intro = 2005;
    /**
     * Caller's click handler, shared by the detail areas, delete buttons, second-time text and
     * join buttons. Most of these carry their row's item as the view tag.
     */
    android.view.View.OnClickListener onClickListener;
    /**
     * Presenter that receives suggested-time edits that pass the range check in the keyboard-hide
     * callback.
     */
    TripDetailContract.Presenter mPresent;
    /**
     * Most recent suggested-time field to gain focus, set by onFocusChange. It stays null until
     * the first focus, so the keyboard-hide callback does nothing before then. It points to a
     * view, not an item; the item is read from the view's tag.
     */
    AppCompatEditText appCompatEditText;

    public TripDetailAdapter(Context context, List<Object> objectList, android.view.View.OnClickListener onClickListener, TripDetailContract.Presenter presenter) {
        super(context, objectList);
        mPresent = presenter;
        this.onClickListener = onClickListener;
        // The context is cast to Activity to reach its window, so the adapter must be built with
        // an Activity context or this throws ClassCastException.
        ScreenUtils.addKeyboardListener(((Activity) getContext()).getWindow(), new ScreenUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {

            }

            @Override
            public void onKeyboardHide() {
                if (appCompatEditText != null) {
                    String suggestDay = appCompatEditText.getText().toString();
                    Log.lifecycle("suggestDay:" + suggestDay);
                    // The row's ListBean, stored as tag in onBindDataViewHolder. Each reset path
                    // below restores its getSuggestTime() value.
                    TripBean.ListBean tag = (TripBean.ListBean) appCompatEditText.getTag();
                    if (StringUtils.isNotNull(suggestDay)) {
                        try {
                            float aFloat = Float.parseFloat(suggestDay);
                            // Only values strictly between 0 and 8 go to the presenter. For
                            // example, "2.5" is sent, while "0", "8" or "12" put back the stored
                            // time.
                            if (0 < aFloat && aFloat < 8) {
                                mPresent.updateSuggestTime(tag, appCompatEditText, aFloat);
                            } else {
                                appCompatEditText.setText(String.valueOf(tag.getSuggestTime()));
                            }
                        } catch (Exception e) {
                            appCompatEditText.setText(String.valueOf(tag.getSuggestTime()));
                        }
                    } else {
                        appCompatEditText.setText(String.valueOf(tag.getSuggestTime()));
                    }
                    // Focus is cleared on every path once the value has been sent or reset.
                    appCompatEditText.clearFocus();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == mode_spot) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_facility, parent, false);
            return new com.common.lib.recycleview.adapt.BaseSimpleAdapt.SimpleViewHolder(inflate);
        } else if (viewType == mode_distance) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_spot, parent, false);
            return new HotelFacilityViewHolder(inflate);
        } else if (viewType == mode_other) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_other_trip, parent, false);
            return new OtherTripViewHolder(inflate);
        } else if (viewType == mode_trip_intro) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_trip_intro, parent, false);
            return new TripIntroViewHolder(inflate);
        }

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_facility, parent, false);
        return new com.common.lib.recycleview.adapt.BaseSimpleAdapt.SimpleViewHolder(inflate);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // The footer is a blank full-width View 20 dp tall. At a screen density of 3 that is about
        // 60 px.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dpToPx(20, parent.getResources())));
        return new com.common.lib.recycleview.adapt.BaseSimpleAdapt.SimpleViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the type that getItemViewType assigned for this position, so each cast below
        // matches the class of the item at that position.
        switch (holder.getItemViewType()) {
            case mode_distance: {
                HotelFacilityViewHolder hotelFacilityViewHolder = (HotelFacilityViewHolder) holder;
                TripBean.ListBean recordsBean = (TripBean.ListBean) mData.get(position);
                // $type selects the row style. A value that matches none of the three cases skips
                // the style setup but still gets the image, name, distance and listeners below.
                switch (recordsBean.get$type()) {
                    case "com.ec.distance.entity.DeliciousFood":
                    case "com.ec.distance.entity.ScenicSpot":
                        // Food and scenic spots share the suggested-time editor and differ only in
                        // label text and logo.
                        if ("com.ec.distance.entity.DeliciousFood".equals(recordsBean.get$type())) {
                            hotelFacilityViewHolder.tv_suggest_name.setText("建议用餐时间");
                            hotelFacilityViewHolder.vIvSpotLogo.setImageResource(R.mipmap.ic_foot_in_trip);
                        } else {
                            hotelFacilityViewHolder.tv_suggest_name.setText("建议游玩时间");
                            hotelFacilityViewHolder.vIvSpotLogo.setImageResource(R.mipmap.ic_spot_in_trip);
                        }
                        hotelFacilityViewHolder.vLayoutSuggest.setVisibility(View.VISIBLE);
                        hotelFacilityViewHolder.vLayoutRating.setVisibility(View.GONE);

                        hotelFacilityViewHolder.vTvSuggestTime.setText(String.valueOf(recordsBean.getSuggestTime()));
                        // The tag gives the keyboard-hide callback its bean. Clearing focus drops
                        // any focus a recycled view still holds, and registering this adapter lets
                        // it learn which field is being edited.
                        hotelFacilityViewHolder.vTvSuggestTime.setTag(recordsBean);
                        hotelFacilityViewHolder.vTvSuggestTime.clearFocus();
                        hotelFacilityViewHolder.vTvSuggestTime.setOnFocusChangeListener(this);
                        break;
                    case "com.ec.distance.entity.Hotel":
                        hotelFacilityViewHolder.vLayoutSuggest.setVisibility(View.GONE);
                        hotelFacilityViewHolder.vLayoutRating.setVisibility(View.VISIBLE);
                        // The hotel description is shown as a rating. Text that is not a number
                        // leaves the stars at 0, while the score text still shows it as is; "4.5"
                        // gives 4.5 stars and the text "4.5".
                        float aFloat = 0f;
                        try {
                            aFloat = Float.parseFloat(recordsBean.getDescription());
                        } catch (Exception e) {
                        }
                        hotelFacilityViewHolder.vRbHotHotelRating.setRating(aFloat);
                        hotelFacilityViewHolder.vTvHotHotelScore.setText(recordsBean.getDescription());
                        hotelFacilityViewHolder.vIvSpotLogo.setImageResource(R.mipmap.ic_hotel_in_trip);
                        break;
                }
                GlideUtils.load(recordsBean.getImageUrl(), hotelFacilityViewHolder.vIvSpotImg);

                // The my-location label shows only on the row at adapter position 1.
                hotelFacilityViewHolder.vTvTripMyLocation.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                hotelFacilityViewHolder.vTvSpotName.setText(recordsBean.getTitle());
                // The distance fills the %s of the template, so 3.2 becomes "相距3.2km".
                hotelFacilityViewHolder.vTvSpotDistance.setText(String.format("相距%skm", recordsBean.getDistanceKilo()));

                // The detail area and the delete button both carry the same bean and share one
                // listener.
                hotelFacilityViewHolder.vLayoutTripDetail.setTag(recordsBean);
                hotelFacilityViewHolder.vLayoutTripDetail.setOnClickListener(onClickListener);
                hotelFacilityViewHolder.vBtnDelete.setTag(recordsBean);
                hotelFacilityViewHolder.vBtnDelete.setOnClickListener(onClickListener);

            }
            break;
            case mode_other: {
                // A new horizontal layout manager and a new OtherSpotAdapter are built on each
                // bind, so a rebound holder never keeps the previous item's list.
                TripDetailInfo tripDetailInfo = (TripDetailInfo) mData.get(position);
                OtherTripViewHolder otherTripViewHolder = (OtherTripViewHolder) holder;
                otherTripViewHolder.vTvName.setText(tripDetailInfo.getName());
                otherTripViewHolder.vRvOhterTrip.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                OtherSpotAdapter otherSpotAdapter = new OtherSpotAdapter(holder.itemView.getContext(), tripDetailInfo.getRecordsBeans());
                otherTripViewHolder.vRvOhterTrip.setAdapter(otherSpotAdapter);
                otherSpotAdapter.setOnItemClickListener(new RecycleViewClickInterface.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Items in the group named "周边景点" open TravelsScenicActivity with id,
                        // address and title. All other groups open WebActivity with only the id.
                        // pos indexes the nested adapter's data, not this adapter's.
                        if ("周边景点".equals(tripDetailInfo.getName())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", otherSpotAdapter.getData().get(pos).getId());
                            bundle.putString("address", otherSpotAdapter.getData().get(pos).getAddress());
                            bundle.putString("title", otherSpotAdapter.getData().get(pos).getTitle());
                            ActivityUtils.startActivity(v.getContext(), bundle, TravelsScenicActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", otherSpotAdapter.getData().get(pos).getId());
                            ActivityUtils.startActivity(v.getContext(), bundle, WebActivity.class);
                        }
                    }
                });
            }
            break;
            case mode_trip_intro: {
                TripIntroViewHolder tripIntroViewHolder = (TripIntroViewHolder) holder;
                TripDetailInfo tripDetailInfo = (TripDetailInfo) mData.get(position);
                tripIntroViewHolder.vTvTripStartTime.setText(tripDetailInfo.getDay());
                if (StringUtils.isNotNull(tripDetailInfo.getTrips())) {
                    tripIntroViewHolder.vTvTripRoute.setVisibility(View.VISIBLE);
                    tripIntroViewHolder.vTvTripRoute.setText(tripDetailInfo.getTrips());
                } else {
                    tripIntroViewHolder.vTvTripRoute.setVisibility(View.GONE);
                }
                // An inday of 0 hides the time text. A positive value shows it with the start time
                // formatted as HH:mm and makes it clickable. A negative value shows the view
                // without changing its text or listener.
                tripIntroViewHolder.iv_choose_second_time.setVisibility(tripDetailInfo.getInday() == 0 ? View.GONE : View.VISIBLE);
                if (tripDetailInfo.getInday() > 0) {
                    tripIntroViewHolder.iv_choose_second_time.setText(DateTimeUtil.formatDateTime(tripDetailInfo.getStartTime(), "HH:mm"));
                    tripIntroViewHolder.iv_choose_second_time.setOnClickListener(onClickListener);
                }
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            appCompatEditText = (AppCompatEditText) v;
            if (appCompatEditText != null) {
                appCompatEditText.setSelection(appCompatEditText.getText().toString().length());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 1000 is the base adapter's view type for data rows
        if (type == 1000) {
            Object o = mData.get(position);
            if (o instanceof TripDetailInfo) {
                if (((TripDetailInfo) o).getType() == 2) {
                    return mode_other;
                } else {
                    return mode_trip_intro;
                }
            }
            return mode_distance;
        }
        return type;
    }

    /**
     * Holder for the trip intro row. ButterKnife.bind fills its fields through
     * TripDetailAdapter$TripIntroViewHolder_ViewBinding.
     */
    static class TripIntroViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_trip_startTime)
        TextView vTvTripStartTime;
        @BindView(R.id.tv_trip_route)
        TextView vTvTripRoute;
        @BindView(R.id.iv_choose_second_time)
        TextView iv_choose_second_time;

        TripIntroViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for an other-trip group row: a nullable title and a RecyclerView that gets a new
     * OtherSpotAdapter on each bind.
     */
    static class OtherTripViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        @Nullable
        TextView vTvName;
        @BindView(R.id.rv_ohter_trip)
        RecyclerView vRvOhterTrip;

        OtherTripViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A non-static inner class, so its rows can use the outer adapter's onClickListener. It lists
     * TicketBean records in item_home_other_point rows.
     */
    class OtherSpotAdapter extends BaseSimpleAdapt<TicketBean.RecordsBean> {

        public OtherSpotAdapter(Context context, List<TicketBean.RecordsBean> objectList) {
            super(context, objectList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_other_point, parent, false);
            return new OtherSpotViewHolder(inflate);
        }

        @Override
        public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            OtherSpotViewHolder otherTripViewHolder = (OtherSpotViewHolder) holder;
            TicketBean.RecordsBean recordsBean = mData.get(position);
            otherTripViewHolder.vTvTripSpotName.setText(recordsBean.getTitle());
            otherTripViewHolder.tv_join_trip.setOnClickListener(TripDetailAdapter.this.onClickListener);
            otherTripViewHolder.tv_join_trip.setTag(recordsBean);
            GlideUtils.load(recordsBean.getFileId(), otherTripViewHolder.vImgHomeTown);
        }

        class OtherSpotViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img_home_town)
            ImageView vImgHomeTown;
            @BindView(R.id.tv_trip_spot_name)
            TextView vTvTripSpotName;
            @BindView(R.id.tv_trip_spot_distance)
            TextView vTvTripSpotDistance;
            @BindView(R.id.cv_home_town)
            CardView vCvHomeTown;
            @BindView(R.id.tv_join_trip)
            TextView tv_join_trip;

            OtherSpotViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Holder for mode_distance rows. The suggested-time editor, the rating block and the delete
     * button all live in this one layout, and onBindDataViewHolder shows either the suggestion
     * block or the rating block according to $type.
     */
    static class HotelFacilityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_trip_myLocation)
        TextView vTvTripMyLocation;

        @BindView(R.id.tv_spot_distance)
        TextView vTvSpotDistance;
        @BindView(R.id.iv_spot_img)
        ImageView vIvSpotImg;
        @BindView(R.id.cv_spot_img)
        CardView vCvSpotImg;
        @BindView(R.id.tv_spot_name)
        TextView vTvSpotName;
        @BindView(R.id.tv_suggest_time)
        AppCompatEditText vTvSuggestTime;
        @BindView(R.id.tv_suggest_name)
        TextView tv_suggest_name;
        @BindView(R.id.layout_suggest)
        LinearLayout vLayoutSuggest;
        @BindView(R.id.rb_hot_hotel_rating)
        RatingBar vRbHotHotelRating;
        @BindView(R.id.tv_hot_hotel_score)
        TextView vTvHotHotelScore;
        @BindView(R.id.layout_rating)
        LinearLayout vLayoutRating;
        @BindView(R.id.layout_spot)
        ConstraintLayout vLayoutSpot;
        @BindView(R.id.iv_spot_logo)
        ImageView vIvSpotLogo;
        @BindView(R.id.layout_trip_detail)
        ConstraintLayout vLayoutTripDetail;
        @BindView(R.id.btnDelete)
        Button vBtnDelete;

        HotelFacilityViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
