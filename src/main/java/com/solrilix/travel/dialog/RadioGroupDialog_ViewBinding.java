/*
 * Connects a RadioGroupDialog to its layout: it looks up the RecyclerView and the cancel button,
 * stores them in the dialog's fields, and sends button clicks through a debouncing listener to
 * onViewClicked. unbind reverses this by clearing the fields and detaching the listener.
 */
package com.solrilix.travel.dialog;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class RadioGroupDialog_ViewBinding implements Unbinder {
    private RadioGroupDialog target;

    /**
     * Kept so that unbind can remove the click listener after the target reference is gone.
     */
    private View selectRadioView;

    public RadioGroupDialog_ViewBinding(RadioGroupDialog target, View view) {
        this.target = target;

        target.vRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'vRecyclerView'", RecyclerView.class);
        // The lookup throws if the layout lacks this id; the message names the field and the
        // method.
        View radioView = Utils.findRequiredView(view, R.id.btn_esc_select_radio, "field 'vBtnEscSelectRadio' and method 'onViewClicked'");
        target.vBtnEscSelectRadio = Utils.castView(radioView, R.id.btn_esc_select_radio, "field 'vBtnEscSelectRadio'", Button.class);
        selectRadioView = radioView;
        radioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RadioGroupDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRecyclerView = null;
        target.vBtnEscSelectRadio = null;

        selectRadioView.setOnClickListener(null);
        selectRadioView = null;
    }
}
