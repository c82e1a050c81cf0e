/*
 * Fills RefreshHead's four view fields by looking up each id in a source view, and clears them
 * again on unbind. The constructor must run before the header uses any of those fields, and unbind
 * may be called only once.
 */
package com.solrilix.travel.utils.refreshview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

/**
 * 所有字段不能被private修饰
 *
 */
public class RefreshHead_ViewBinding implements Unbinder {

    private RefreshHead target;

    @UiThread
    public RefreshHead_ViewBinding( RefreshHead target) {
        // The header itself serves as the view tree that is searched.
        this(target, target);
    }

    @UiThread
    public RefreshHead_ViewBinding( RefreshHead target, View source) {
        this.target = target;
        // A required lookup fails at once if the id is not found or the view has a different type,
        // so a layout missing any of these four views breaks construction.
        target.vTvRefreshStatus = Utils.findRequiredViewAsType(source, R.id.xlistview_header_hint_textview, "field 'vTvRefreshStatus'", TextView.class);
        target.vTvRefreshTime = Utils.findRequiredViewAsType(source, R.id.xlistview_header_time, "field 'vTvRefreshTime'", TextView.class);
        target.vIvHeaderArrow = Utils.findRequiredViewAsType(source, R.id.xlistview_header_arrow, "field 'vIvHeaderArrow'", ImageView.class);
        target.vPbAnim = Utils.findRequiredViewAsType(source, R.id.xlistview_header_progressbar, "field 'vPbAnim'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        RefreshHead target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released first, and then each field is nulled so the views can be freed.
        this.target = null;

        target.vTvRefreshStatus = null;
        target.vTvRefreshTime = null;
        target.vIvHeaderArrow = null;
        target.vPbAnim = null;
    }
}
