/*
 * Bottom-anchored picker for a date and time across five wheels: year, month, day, hour, and
 * minute in 5-minute steps. getView fills the wheels from the current time and rebuilds the day
 * list whenever year or month changes. OK emits the five selected strings as a Day through rxNext;
 * cancel emits nothing.
 */
package com.solrilix.travel.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrilix.travel.R;
import com.solrilix.travel.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseDayDialog extends BaseRxDialog<ChooseDayDialog.Day> {

    @BindView(R.id.wv_view_1)
    WheelView vWvView1;
    @BindView(R.id.wv_view_2)
    WheelView vWvView2;
    @BindView(R.id.wv_view_3)
    WheelView vWvView3;
    @BindView(R.id.wv_view_4)
    WheelView vWvView4;
    @BindView(R.id.cancel)
    TextView vCancel;
    @BindView(R.id.ok)
    TextView vOk;
    @BindView(R.id.wv_view_5)
    WheelView vWvView5;
    /**
     * Current day list, replaced by changeDay each time the year or month changes.
     */
    ArrayList<String> item3;

    public static ChooseDayDialog create() {
        ChooseDayDialog dialog = new ChooseDayDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_choose_days, container, true);
        bindButterKnife(view);


        ArrayList<String> year = new ArrayList<>();
        ArrayList<String> month = new ArrayList<>();
        item3 = new ArrayList<>();
        ArrayList<String> hour = new ArrayList<>();
        ArrayList<String> minute = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int _year = calendar.get(Calendar.YEAR);
        int _month = calendar.get(Calendar.MONTH) + 1;
        int _day = calendar.get(Calendar.DATE);
        int _hour = calendar.get(Calendar.HOUR_OF_DAY);
        int _minute = calendar.get(Calendar.MINUTE);
        // The current year and the nine after it.
        for (int i = 0; i < 10; i++) {
            year.add(String.valueOf(_year + i));
        }
        for (int i = 0; i < 12; i++) {
            month.add(String.valueOf(i + 1));
        }
        for (int i = 0; i < 24; i++) {
            hour.add(String.valueOf(i));
        }
        // Minutes in 5-minute steps: 0, 5, up to 55.
        for (int i = 0; i < 12; i++) {
            minute.add(String.valueOf(i * 5));
        }
        // Index 0 is the current year. The month index is the month minus one, and the hour index
        // equals the hour because the hour list starts at 0.
        vWvView1.setItems(year, 0);
        vWvView2.setItems(month, _month - 1);
        // month is 1-based, the day is passed as a list position
        this.changeDay(_year, _month, _day - 1);
        vWvView4.setItems(hour, _hour);
        // The minute rounds down to its step: 37 / 5 = 7, which selects "35".
        vWvView5.setItems(minute, _minute / 5);


        // Changing year or month rebuilds the day list and keeps the day wheel at its previous
        // position, so picking month 2 recalculates 28 or 29 days.
        vWvView1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                changeDay(Integer.parseInt(item), Integer.parseInt(vWvView2.getSelectedItem()), vWvView3.getSelectedPosition());
            }
        });
        vWvView2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                changeDay(Integer.parseInt(vWvView1.getSelectedItem()), Integer.parseInt(item), vWvView3.getSelectedPosition());
            }
        });


        return view;
    }


    /**
     * Builds the labels 1 to n for the given month and sets the day wheel to position unChangeDay.
     * Month 2 gives 29 when year % 4 == 0 and 28 otherwise; months 1, 3, 5, 7, 8, 10 and 12 give
     * 31; every other value gives 30.
     */
    private void changeDay(int year, int month, int unChangeDay) {
        item3 = new ArrayList<>();

        int dayCount = 0;
        if (month == 2) {
            if (year % 4 == 0) {
                dayCount = 29;
            } else {
                dayCount = 28;
            }
            for (int i = 0; i < dayCount; i++) {
                item3.add(String.valueOf(i + 1));
            }
        } else if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10) || (month == 12)) {
            dayCount = 31;

            for (int i = 0; i < dayCount; i++) {
                item3.add(String.valueOf(i + 1));
            }
        } else {
            dayCount = 30;
            for (int i = 0; i < dayCount; i++) {
                item3.add(String.valueOf(i + 1));
            }
        }
        vWvView3.setItems(item3, unChangeDay);
    }

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
    }

    @OnClick({R.id.cancel, R.id.ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.ok:
                // The dialog is cancelled first and the selection emitted afterwards. The values
                // are the wheels' display strings, so month "3" and minute "5" carry no leading
                // zeros.
                cancel();
                rxNext(new Day(vWvView1.getSelectedItem(), vWvView2.getSelectedItem(), vWvView3.getSelectedItem(), vWvView4.getSelectedItem(), vWvView5.getSelectedItem()));
                break;

        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Holds the five selected strings. toString gives year-month-day hour:minute with no padding,
     * so month 3, day 7, hour 9 and minute 5 print as -3-7 9:5 after the year.
     */
    public class Day {
        String year;
        String month;
        String day;
        String hour;
        String minute;

        public Day(String year, String month, String day, String hour, String minute) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public String toString() {
            return year + "-" + month + "-" + day + " " + hour + ":" + minute;
        }
    }

}
