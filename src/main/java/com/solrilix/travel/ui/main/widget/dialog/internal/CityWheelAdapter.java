/*
 * Supplies a wheel view with the name of each ProviceBean in the public items list. setItems swaps
 * the list and fires the parent's change event so the wheel redraws.
 */
package com.solrilix.travel.ui.main.widget.dialog.internal;

import android.content.Context;

import com.engine.sdk.library.wheelview.AbstractWheelTextAdapter;
import com.engine.sdk.library.wheelview.ProviceBean;

import java.util.List;

public class CityWheelAdapter extends AbstractWheelTextAdapter {

    public List<ProviceBean> items;

    public void setItems(List<ProviceBean> items) {
        this.items = items;
        notifyDataChangedEvent();
    }

    // Constructors

    public CityWheelAdapter(Context context, List<ProviceBean> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index).name;
        }
        return null;
    }

    @Override
    public int getItemsCount() {

        return items.size();
    }

}
