/*
 * Bottom-anchored picker for an hour and a minute in 5-minute steps, seeded from the current time.
 * OK emits a ChooseTime holding the two selected strings through rxNext; cancel emits nothing.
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

public class ChooseTimeDialog extends BaseRxDialog<ChooseTimeDialog.ChooseTime> {

    @BindView(R.id.wv_view_4)
    WheelView vWvView4;
    @BindView(R.id.cancel)
    TextView vCancel;
    @BindView(R.id.ok)
    TextView vOk;
    @BindView(R.id.wv_view_5)
    WheelView vWvView5;

    public static ChooseTimeDialog create() {
        ChooseTimeDialog dialog = new ChooseTimeDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_choose_time, container, true);
        bindButterKnife(view);

        ArrayList<String> hour = new ArrayList<>();
        ArrayList<String> minute = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int _year = calendar.get(Calendar.YEAR);
        int _month = calendar.get(Calendar.MONTH) + 1;
        int _day = calendar.get(Calendar.DATE);
        int _hour = calendar.get(Calendar.HOUR_OF_DAY);
        int _minute = calendar.get(Calendar.MINUTE);
        // Hours run 0 to 23, so the current hour is also its index.
        for (int i = 0; i < 24; i++) {
            hour.add(String.valueOf(i));
        }
        // Twelve values: 0, 5, up to 55.
        for (int i = 0; i < 12; i++) {
            minute.add(String.valueOf(i * 5));
        }

        vWvView4.setItems(hour, _hour);
        // The current minute rounds down to a step: 59 / 5 = 11 selects "55", and 4 / 5 = 0
        // selects "0".
        vWvView5.setItems(minute, _minute / 5);
        return view;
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
                // Dismisses before emitting; subscribers get the wheels' display strings.
                cancel();
                rxNext(new ChooseTime(vWvView4.getSelectedItem(), vWvView5.getSelectedItem()));
                break;

        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Static nested, so it holds no reference to the dialog. toString joins with a colon and no
     * padding, so 9 and 5 print as 9:5.
     */
    public static class ChooseTime {
        String hour;
        String minute;

        public ChooseTime(String hour, String minute) {
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public String toString() {
            return hour + ":" + minute;
        }
    }
}
