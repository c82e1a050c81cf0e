/*
 * Bottom-anchored picker for a room count from 1 to 10. OK emits the count as an Integer through
 * rxNext, and cancel emits nothing.
 */
package com.solrilix.travel.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrilix.travel.R;
import com.solrilix.travel.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseRoomsDialog extends BaseRxDialog<Integer> {

    @BindView(R.id.wv_view)
    WheelView vWvDataYear;


    public static ChooseRoomsDialog create() {
        ChooseRoomsDialog dialog = new ChooseRoomsDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_choose_room, container, true);
        bindButterKnife(view);

        // The labels are for display only; the emitted value comes from the wheel position, not
        // from parsing the label.
        ArrayList<String> year = new ArrayList<>(
                Arrays.asList("1间", "2间", "3间", "4间", "5间", "6间", "7间", "8间", "9间", "10间"));
        // Starts on the first label, one room.
        vWvDataYear.setItems(year, 0);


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
                cancel();
                // The position is 0-based, so position 0 gives 1 and position 9 gives 10.
                rxNext(vWvDataYear.getSelectedPosition() + 1);
                break;
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
