/*
 * Fills LeftAndRightView's four view fields by looking up each id in a source view, and clears
 * them on unbind. Binding assigns the fields directly, so the lookup order does not matter. But
 * every id must exist in the row layout.
 */
package com.solrilix.travel.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrilix.travel.R;

/**
 * 所有字段不能被private修饰
 *
 */
public class LeftAndRightView_ViewBinding implements Unbinder {

    private LeftAndRightView target;

    @UiThread
    public LeftAndRightView_ViewBinding( LeftAndRightView target) {
        // The row view itself serves as the view tree that is searched.
        this(target, target);
    }

    @UiThread
    public LeftAndRightView_ViewBinding( LeftAndRightView target, View source) {
        this.target = target;
        // Each lookup fails at once if the id is missing or the view has the wrong type, so a
        // changed layout breaks construction rather than a later click.
        target.vTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'vTvName'", TextView.class);
        target.vEtValue = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'vEtValue'", EditText.class);
        target.vIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'vIvRight'", ImageView.class);
        target.vLayoutOrderHotelMsg = Utils.findRequiredViewAsType(source, R.id.layout_order_hotel_msg, "field 'vLayoutOrderHotelMsg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LeftAndRightView target = this.target;
        // Unbind is allowed only once. A second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding lets go of the row first, and then every field is nulled.
        this.target = null;

        target.vTvName = null;
        target.vEtValue = null;
        target.vIvRight = null;
        target.vLayoutOrderHotelMsg = null;
    }
}
