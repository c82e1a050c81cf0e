/*
 * Lets the user pick a start and an end date between today and two months ahead, then posts the
 * choice on the bus. The calendar reports each end to onCalendarRangeSelect, which fills
 * dateSelected. The top bar's right button checks that both dates exist, posts dateSelected under
 * CHOOSE_DATE and closes the screen. onMonthChange keeps the year and month labels in step with
 * the page shown.
 */
package com.solrilix.travel.ui2.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.common.lib.util.ToastInstance;
import com.common.view.toolbar.TopBar;
import com.common.view.toolbar.TopBarCallback;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.solrilix.travel.R;
import com.solrilix.travel.constant.RxBusConstant;
import com.solrilix.travel.ui2.BaseMvpActivity;
import com.wtuadn.rxbus.RxBus;

/**
 * 日期选择
 *
 */

public class DateSelectActivity extends BaseMvpActivity implements CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener {
    @BindView(R.id.tbar)
    TopBar vTbar;
    @BindView(R.id.cdv_select_date)
    CalendarView vCdvSelectDate;
    @BindView(R.id.tv_select_date_year)
    TextView tv_select_date_year;
    @BindView(R.id.tv_select_date_day)
    TextView tv_select_date_day;


    /**
     * One instance is reused for every selection and changed in place.
     */
    DateSelected dateSelected = new DateSelected();
    /**
     * The start is kept so that the day count can be worked out when the end arrives.
     */
    Calendar calendarStart;
    Calendar calendarEnd;

    public static void open(Context context) {
        Intent intent = new Intent(context, DateSelectActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initView() {

        vTbar.setCallback(new TopBarCallback() {
            @Override
            public void onRightClicked(View rightView) {
                super.onRightClicked(rightView);
                // After a new start the end is cleared, so the button stays blocked until an end
                // is picked again.
                if (TextUtils.isEmpty(dateSelected.getStartDate())) {
                    ToastInstance.getInstance().showShortToast("选择开始日期");
                    return;
                }
                if (TextUtils.isEmpty(dateSelected.getEndDate())) {
                    ToastInstance.getInstance().showShortToast("选择结束日期");
                    return;
                }

                // Posting happens only with both dates set, and finish follows, so each open posts
                // at most once.
                RxBus.post(RxBusConstant.INSTANCE.getCHOOSE_DATE(), dateSelected);
                finish();
            }
        });
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {

        vCdvSelectDate.setOnCalendarRangeSelectListener(this);
        vCdvSelectDate.setSelectRangeMode();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        tv_select_date_year.setText(vCdvSelectDate.getCurYear() + "");
        // Shows the current month number, 1-based.
        tv_select_date_day.setText(vCdvSelectDate.getCurMonth() + "");

        //年份，月份，日
        calendar.add(java.util.Calendar.MONTH, 2);
        // java.util.Calendar 的月份从 0 开始，CalendarView 的月份从 1 开始
        vCdvSelectDate.setRange(vCdvSelectDate.getCurYear(), vCdvSelectDate.getCurMonth(), vCdvSelectDate.getCurDay(),
                calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DATE));// 以后两个月
        // Registered after setRange, so the labels follow later page changes.
        vCdvSelectDate.setOnMonthChangeListener(this);

        // Deferred with post, so the scroll runs from the view's queue after this setup has
        // finished.
        vCdvSelectDate.post(new Runnable() {
            @Override
            public void run() {
                vCdvSelectDate.scrollToCurrent();
            }
        });
    }

    @Override
    protected int loadContentLayout() {
        return R.layout.activity_rang_select_date;
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }


    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        // A non-end callback starts a new range, so the end fields and count are reset; otherwise
        // an old end could be posted with the new start.
        if (!isEnd) {
            calendarStart = calendar;

            // Months and days are 1-based and not zero-padded: month 3, day 7 gives "3-7" in the
            // short form.
            dateSelected.setStartDate(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
            dateSelected.setStartSimpleDate(calendar.getMonth() + "-" + calendar.getDay());
            dateSelected.setEndDate(null);
            dateSelected.setEndSimpleDate(null);
            dateSelected.setDateCount(0);
        } else {
            calendarEnd = calendar;

            dateSelected.setEndDate(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
            dateSelected.setEndSimpleDate(calendar.getMonth() + "-" + calendar.getDay());
            // end.differ(start) is the day difference: start day 7 and end day 10 in the same
            // month give 3.
            dateSelected.setDateCount(calendarEnd.differ(calendarStart));
        }
    }

    /**
     * Taps outside the allowed range are ignored.
     */
    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange) {
    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {
    }

    @Override
    public void onMonthChange(int year, int month) {

        // The month from the callback is 1-based, like getCurMonth used at startup.
        tv_select_date_year.setText(year + "");
        tv_select_date_day.setText(month + "");
    }
}
