/*
 * Keeps the view binding made by bindButterKnife and releases it when the dialog detaches.
 */
package com.solrilix.travel.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.lib.dialog.BaseCustomDialog;

public abstract class BaseBinderDialog extends BaseCustomDialog {

    private Unbinder unbinder;

    public void bindButterKnife(View view) {
        this.unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The null check and reset make a repeated onDetach a no-op, since unbinding twice throws
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
