/*
 * Binds the tvName TextView from a row view into a RadioGroupDialog adapter ViewHolder, and clears
 * it again on unbind.
 */
package com.solrilix.travel.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class RadioGroupDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
    private RadioGroupDialog.Adapter.ViewHolder target;

    public RadioGroupDialog$Adapter$ViewHolder_ViewBinding(RadioGroupDialog.Adapter.ViewHolder target, View view) {
        this.target = target;

        target.vTvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'vTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        RadioGroupDialog.Adapter.ViewHolder target = this.target;
        // Because target is set to null before the field is cleared, a second unbind call fails
        // with this exception instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTvName = null;
    }
}
