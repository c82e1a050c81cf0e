/*
 * Binds MyTripActivity's four view fields by layout id. The activity's tv_add click is routed to
 * onViewClicked, and unbind undoes both. The constructor resolves each view from the source root,
 * and findRequiredView fails with the quoted field description if an id is missing. unbind nulls
 * the fields and detaches the click listener.
 */
package com.solrilix.travel.ui2.trip.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;

public class MyTripActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which also makes a second unbind detectable.
     */
    private MyTripActivity target;

    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View viewTvAdd;

    public MyTripActivity_ViewBinding(MyTripActivity target) {
        // Uses the window's decor view as the root, so ids anywhere in the activity's content are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public MyTripActivity_ViewBinding(final MyTripActivity target, View source) {
        this.target = target;

        View view;
        target.vTbar = Utils.findRequiredViewAsType(source, R.id.tbar, "field 'vTbar'", TopBar.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'vTvAdd' and method 'onViewClicked'");
        target.vTvAdd = Utils.castView(view, R.id.tv_add, "field 'vTvAdd'", TextView.class);
        viewTvAdd = view;
        // Butter Knife's debouncing listener ignores rapid repeat clicks, so one burst of taps
        // opens the add screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", RecyclerView.class);
        target.vPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.rv_trip, "field 'vPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
    }

    @Override
    public void unbind() {
        MyTripActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTbar = null;
        target.vTvAdd = null;
        target.vRecyclerView = null;
        target.vPtrClassicFrameLayout = null;

        // Removing the listener drops the anonymous listener's hold on the activity.
        viewTvAdd.setOnClickListener(null);
        viewTvAdd = null;
    }
}
