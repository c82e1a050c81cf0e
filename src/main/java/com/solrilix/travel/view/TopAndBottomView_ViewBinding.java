/*
 * Fills TopAndBottomView's three view fields by looking up each id in a source view, and clears
 * them on unbind. The item layout must contain all three ids with matching types, or construction
 * fails.
 */
package com.solrilix.travel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

/**
 * 所有字段不能被private修饰
 *
 */
public class TopAndBottomView_ViewBinding implements Unbinder {

    private TopAndBottomView target;

    @UiThread
    public TopAndBottomView_ViewBinding( TopAndBottomView target) {
        // The item view itself serves as the view tree that is searched.
        this(target, target);
    }

    @UiThread
    public TopAndBottomView_ViewBinding( TopAndBottomView target, View source) {
        this.target = target;
        // A required lookup throws if the id is missing or the type differs, so a layout error
        // shows up as soon as the view binds.
        target.vTvItemTopName = Utils.findRequiredViewAsType(source, R.id.tv_item_top_name, "field 'vTvItemTopName'", TextView.class);
        target.vTvItemBottomName = Utils.findRequiredViewAsType(source, R.id.tv_item_bottom_name, "field 'vTvItemBottomName'", TextView.class);
        target.vIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'vIvArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopAndBottomView target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its reference first, and then each of the three fields is nulled so
        // the views can be freed.
        this.target = null;

        target.vTvItemTopName = null;
        target.vTvItemBottomName = null;
        target.vIvArrow = null;
    }
}
