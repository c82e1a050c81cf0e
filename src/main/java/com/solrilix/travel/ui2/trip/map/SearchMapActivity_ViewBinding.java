/*
 * Butter Knife binding for SearchMapActivity: the constructor fills the activity's view fields
 * from the source view and unbind clears them again. Call unbind once only, because a second call
 * throws.
 */
package com.solrilix.travel.ui2.trip.map;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;
import com.solrilix.travel.widget.ClearEditText;

/**
 * Binds SearchMapActivity's three views by id. There are no click bindings, so unbind only clears
 * fields.
 */
public class SearchMapActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private SearchMapActivity target;

    public SearchMapActivity_ViewBinding(SearchMapActivity target) {
        // Searches the decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SearchMapActivity_ViewBinding(SearchMapActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another class, and the
        // quoted field name goes into that error.
        target.vEtSearch = Utils.findRequiredViewAsType(source, R.id.cedt_search_map, "field 'vEtSearch'", ClearEditText.class);
        target.vTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_search_map_cancel, "field 'vTvCancel'", TextView.class);
        target.vRvSearchMap = Utils.findRequiredViewAsType(source, R.id.rv_search_map, "field 'vRvSearchMap'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchMapActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds the activity.
        this.target = null;

        target.vEtSearch = null;
        target.vTvCancel = null;
        target.vRvSearchMap = null;
    }
}
