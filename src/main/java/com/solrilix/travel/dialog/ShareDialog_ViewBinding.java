/*
 * Wires a ShareDialog to its layout. Five views are looked up by id, and each gets a debouncing
 * click listener that forwards the clicked view to the dialog's single onViewClicked. Three of
 * them are also stored in the dialog's TextView fields. References to all five are kept so that
 * unbind can detach every listener after clearing the fields.
 */
package com.solrilix.travel.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    private View wxView;
    private View pyqView;
    private View qqView;
    private View kongjianView;
    private View cancelView;

    public ShareDialog_ViewBinding(ShareDialog target, View view) {
        this.target = target;

        // Each lookup throws if the layout lacks the id. The local variable shadows the field of
        // the same name until it is assigned to it below.
        View wxView = Utils.findRequiredView(view, R.id.tv_share_wx, "field 'vTvShareWx' and method 'onViewClicked'");
        target.vTvShareWx = Utils.castView(wxView, R.id.tv_share_wx, "field 'vTvShareWx'", TextView.class);
        this.wxView = wxView;
        wxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is forwarded so that the dialog's switch on its id chooses the
                // share action.
                target.onViewClicked(p0);
            }
        });
        View pyqView = Utils.findRequiredView(view, R.id.tv_share_pyq, "field 'vTvSharePyq' and method 'onViewClicked'");
        target.vTvSharePyq = Utils.castView(pyqView, R.id.tv_share_pyq, "field 'vTvSharePyq'", TextView.class);
        this.pyqView = pyqView;
        pyqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View qqView = Utils.findRequiredView(view, R.id.tv_share_qq, "field 'vTvShareQq' and method 'onViewClicked'");
        target.vTvShareQq = Utils.castView(qqView, R.id.tv_share_qq, "field 'vTvShareQq'", TextView.class);
        this.qqView = qqView;
        qqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tv_share_kongjian and tv_cancel have no matching dialog field, so they are only looked
        // up and given a listener.
        View kongjianView = Utils.findRequiredView(view, R.id.tv_share_kongjian, "method 'onViewClicked'");
        this.kongjianView = kongjianView;
        kongjianView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View cancelView = Utils.findRequiredView(view, R.id.tv_cancel, "method 'onViewClicked'");
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        // target is cleared before the fields, so a repeat unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTvShareWx = null;
        target.vTvSharePyq = null;
        target.vTvShareQq = null;

        // Listeners are removed through the kept view references, because the dialog holds no
        // fields for two of these views.
        wxView.setOnClickListener(null);
        wxView = null;
        pyqView.setOnClickListener(null);
        pyqView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        kongjianView.setOnClickListener(null);
        kongjianView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
