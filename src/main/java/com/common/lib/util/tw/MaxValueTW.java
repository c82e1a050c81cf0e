/*
 * Text watcher that caps a numeric EditText: when the typed text parses as a number above the
 * maximum, it puts the maximum in its place and moves the cursor to the end.
 */
package com.common.lib.util.tw;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxValueTW implements TextWatcher{

    protected  EditText vEditText;

    /**
     * 最大值，0表示不设最大值
     */
    protected double mMaxValue;

    public MaxValueTW(EditText editText, double maxValue){
        vEditText = editText;
        mMaxValue = maxValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mMaxValue > 0 && s.toString().length() > 0){
            try{
                Double num = Double.valueOf(s.toString());
                if(num > mMaxValue){
                    // For example, a max of 100.0 gives "100" rather than "100.0" or "1E+2". The
                    // onTextChanged call nested inside setText then sees 100, which is not above
                    // the max, so it stops.
                    String maxText = java.math.BigDecimal.valueOf(mMaxValue).stripTrailingZeros().toPlainString();
                    vEditText.setText(maxText);
                    vEditText.setSelection(vEditText.getText().length());
                }
            }
            catch (NumberFormatException e){

            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
