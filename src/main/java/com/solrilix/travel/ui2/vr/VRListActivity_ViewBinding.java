/*
 * Binds VRListActivity's three view fields by layout id. unbind nulls them and throws if called a
 * second time. There are no click bindings, so the only state kept is the target.
 */
package com.solrilix.travel.ui2.vr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.lib.ptr.PtrClassicFrameLayout;
import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;

public class VRListActivity_ViewBinding implements Unbinder {
    private VRListActivity target;

    public VRListActivity_ViewBinding(VRListActivity target) {
        // Resolves views from the window's decor view, which covers the whole activity content.
        this(target, target.getWindow().getDecorView());
    }

    public VRListActivity_ViewBinding(VRListActivity target, View source) {
        this.target = target;

        target.vTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'vTopBar'", TopBar.class);
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", RecyclerView.class);
        target.vPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'vPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
    }

    @Override
    public void unbind() {
        VRListActivity target = this.target;
        // Because target is cleared next, a repeated unbind reaches this check and fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTopBar = null;
        target.vRecyclerView = null;
        target.vPtrClassicFrameLayout = null;
    }
}
