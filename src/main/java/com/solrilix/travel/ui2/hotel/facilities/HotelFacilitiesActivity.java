/*
 * Shows a hotel's facilities and stay notes from a HotelInfoBean.AttachBean carried in the
 * launching Intent. open() stores the bean under the "attachBean" extra, process() reads it back
 * into a field, and bindView() fills the labelled text views and three two-column facility grids
 * from it. bindView() reads the field that process() sets, so it relies on process() having run
 * first. The view fields are filled through HotelFacilitiesActivity_ViewBinding.
 */
package com.solrilix.travel.ui2.hotel.facilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.lib.util.spannable.SpanUtils;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.adapter.HotelFacilityAdapter;
import com.solrilix.travel.module.HotelInfoBean;
import com.solrilix.travel.ui2.BaseMvpActivity;

public class HotelFacilitiesActivity extends BaseMvpActivity<HotelFacilitiesPresenter> implements HotelFacilitiesContract.View {


    /**
     * Each annotated field is set from the view with the id in its annotation when the binding is
     * created and is nulled again by unbind().
     */
    @BindView(R.id.tbar)
    TopBar tbar;
    @BindView(R.id.layout_facilities)
    LinearLayout layoutFacilities;
    @BindView(R.id.tv_hotel_intro)
    TextView vTvHotelIntro;
    @BindView(R.id.tv_hotel_openTime)
    TextView vTvHotelOpenTime;
    @BindView(R.id.tv_hotel_updateTime)
    TextView vTvHotelUpdateTime;
    @BindView(R.id.tv_rooms_counts_name)
    TextView vTvRoomsCountsName;
    @BindView(R.id.tv_rooms_counts)
    TextView vTvRoomsCounts;
    @BindView(R.id.tv_hotel_intro_str)
    TextView vTvHotelIntroStr;
    @BindView(R.id.tv_hotel_income_notice_hint)
    TextView vTvHotelIncomeNoticeHint;
    @BindView(R.id.tv_income_start_time)
    TextView vTvIncomeStartTime;
    @BindView(R.id.tv_income_end_time)
    TextView vTvIncomeEndTime;
    @BindView(R.id.tv_other_name)
    TextView vTvOtherName;
    @BindView(R.id.tv_hotel_income_other_value)
    TextView vTvHotelIncomeOtherValue;
    @BindView(R.id.tv_other_name_intro)
    TextView vTvOtherNameIntro;
    @BindView(R.id.layout_hotel_income_notice)
    ConstraintLayout vLayoutHotelIncomeNotice;
    @BindView(R.id.rv_hotel_facilities_base)
    RecyclerView vRvHotelFacilitiesBase;
    @BindView(R.id.rv_hotel_facilities_play)
    RecyclerView vRvHotelFacilitiesPlay;
    @BindView(R.id.rv_hotel_facilities_service)
    RecyclerView vRvHotelFacilitiesService;
    @BindView(R.id.ncv_layout)
    NestedScrollView ncv_layout;

    public static void open(Activity mActivity, HotelInfoBean.AttachBean attachBean) {
        Intent intent = new Intent(mActivity, HotelFacilitiesActivity.class);
        // The key "attachBean" must match the one read in process(); a different key would leave
        // the field null.
        intent.putExtra("attachBean",attachBean);
        mActivity.startActivity(intent);
    }


   /**
    * Holds the bean read in process(); every value shown in bindView() comes from it.
    */
   HotelInfoBean.AttachBean attachBean;
    @Override
    protected void process(Bundle savedInstanceState) {
        attachBean = getIntent().getParcelableExtra("attachBean");
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_hotel_facilities;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Each SpanUtils builds one line: a bold label followed by a bean value, here the check-in
        // time label with getP5() and below the check-out label with getP6().
        SpanUtils checkInUtils = new SpanUtils();
        checkInUtils.append("入住时间：").setBold().append(attachBean.getP5());

        SpanUtils checkOutUtils = new SpanUtils();
        checkOutUtils.append("离店时间：").setBold().append(attachBean.getP6());

        // getP7() and getP8() go to the "other" notice views as plain text without labels.
        vTvHotelIncomeOtherValue.setText(attachBean.getP7());
        vTvOtherNameIntro.setText(attachBean.getP8());
        vTvIncomeStartTime.setText(checkInUtils.create());
        vTvIncomeEndTime.setText(checkOutUtils.create());

        // Same pattern for the opening-time label with getP1() and the renovation-time label with
        // getP2().
        SpanUtils openUtils = new SpanUtils();
        openUtils.append("开业时间：").setBold().append(attachBean.getP1());

        SpanUtils renovationUtils = new SpanUtils();
        renovationUtils.append("装修时间：").setBold().append(attachBean.getP2());

        vTvHotelOpenTime.setText(openUtils.create());
        vTvHotelUpdateTime.setText(renovationUtils.create());
        // getP3() is shown in the room-count view and getP4() in the introduction text.
        vTvRoomsCounts.setText(attachBean.getP3());
        vTvHotelIntroStr.setText(attachBean.getP4());
        // Each of the three facility lists gets its own two-column grid and adapter: getP9() for
        // the base grid, getP10() for the play grid and getP11() for the service grid.
        vRvHotelFacilitiesBase.setLayoutManager(new GridLayoutManager(this, 2));
        vRvHotelFacilitiesBase.setAdapter(new HotelFacilityAdapter(this, attachBean.getP9()));
        vRvHotelFacilitiesPlay.setLayoutManager(new GridLayoutManager(this, 2));
        vRvHotelFacilitiesPlay.setAdapter(new HotelFacilityAdapter(this, attachBean.getP10()));
        vRvHotelFacilitiesService.setLayoutManager(new GridLayoutManager(this, 2));
        vRvHotelFacilitiesService.setAdapter(new HotelFacilityAdapter(this, attachBean.getP11()));

        // Runs after all content is set, returning the scroll view to its top.
        ncv_layout.scrollTo(0,0);
    }
}
