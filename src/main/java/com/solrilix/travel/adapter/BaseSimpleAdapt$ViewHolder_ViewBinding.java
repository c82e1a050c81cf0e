/*
 * Connects BaseSimpleAdapt.ViewHolder's text field to the tv_nodeta view of an inflated row, and
 * clears that field on unbind.
 */
package com.solrilix.travel.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class BaseSimpleAdapt$ViewHolder_ViewBinding implements Unbinder {
    private BaseSimpleAdapt.ViewHolder target;

    public BaseSimpleAdapt$ViewHolder_ViewBinding(BaseSimpleAdapt.ViewHolder target, View source) {
        this.target = target;

        // Throws if source has no tv_nodeta view or that view is not a TextView; the quoted field
        // name appears in the error.
        target.vTvNodeta = Utils.findRequiredViewAsType(source, R.id.tv_nodeta, "field 'vTvNodeta'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseSimpleAdapt.ViewHolder target = this.target;
        // A second unbind call fails here because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTvNodeta = null;
    }
}
