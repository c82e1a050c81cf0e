/*
 * Copies the activity's views from its layout into the matching fields and routes tv_order clicks
 * to onViewClicked(). unbind() reverses both. The views must exist when the constructor runs,
 * because every lookup is required.
 */
package com.solrilix.travel.ui2.hotel.order.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.solrilix.travel.R;
import com.solrilix.travel.view.TopAndBottomView;

public class HotelOrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind(); nulling it is how a second unbind() is detected.
     */
    private HotelOrderDetailActivity target;

    /**
     * Kept apart from target.vTvOrder so the listener can still be removed after the activity's
     * fields are cleared.
     */
    private View viewTvOrder;

    public HotelOrderDetailActivity_ViewBinding(HotelOrderDetailActivity target) {
        // Searches the window's decor view, so the content layout must already be set before this
        // constructor is called.
        this(target, target.getWindow().getDecorView());
    }

    public HotelOrderDetailActivity_ViewBinding(final HotelOrderDetailActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is missing or the view has another type. The
        // message names the field that failed.
        target.vTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'vTopBar'", TopBar.class);
        target.vTvOrderStatusName = Utils.findRequiredViewAsType(source, R.id.tv_order_status_name, "field 'vTvOrderStatusName'", TextView.class);
        target.vLayoutPayStatus = Utils.findRequiredViewAsType(source, R.id.layout_pay_status, "field 'vLayoutPayStatus'", RelativeLayout.class);
        target.vTvOrderHoteName = Utils.findRequiredViewAsType(source, R.id.tv_order_hote_name, "field 'vTvOrderHoteName'", TextView.class);
        target.vTvIncomeStartTime = Utils.findRequiredViewAsType(source, R.id.tv_income_start_time, "field 'vTvIncomeStartTime'", TextView.class);
        target.vTvIncomeDateCount = Utils.findRequiredViewAsType(source, R.id.tv_income_date_count, "field 'vTvIncomeDateCount'", TextView.class);
        target.vTvIncomeEndTime = Utils.findRequiredViewAsType(source, R.id.tv_income_end_time, "field 'vTvIncomeEndTime'", TextView.class);
        target.vTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'vTvContent'", TextView.class);
        target.vTvCancelText = Utils.findRequiredViewAsType(source, R.id.tv_cancelText, "field 'vTvCancelText'", TextView.class);
        target.vLayoutOrderHotelMsg = Utils.findRequiredViewAsType(source, R.id.layout_order_hotel_msg, "field 'vLayoutOrderHotelMsg'", LinearLayout.class);
        target.vTbvIncomeMsg = Utils.findRequiredViewAsType(source, R.id.tbv_income_msg, "field 'vTbvIncomeMsg'", TopAndBottomView.class);
        target.vTbvOrderMsg = Utils.findRequiredViewAsType(source, R.id.tbv_order_msg, "field 'vTbvOrderMsg'", TopAndBottomView.class);
        target.vLayoutOrderMsg = Utils.findRequiredViewAsType(source, R.id.layout_order_msg, "field 'vLayoutOrderMsg'", LinearLayout.class);
        target.tv_order_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
        target.tv_order_price = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tv_order_price'", TextView.class);
        // One lookup serves both the field and the click listener, so the description names both.
        view = Utils.findRequiredView(source, R.id.tv_order, "field 'vTvOrder' and method 'onViewClicked'");
        target.vTvOrder = Utils.castView(view, R.id.tv_order, "field 'vTvOrder'", TextView.class);
        viewTvOrder = view;
        // The debouncing listener drops clicks that follow too quickly on one another. This stops
        // a double tap from sending two requests or opening two payment screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HotelOrderDetailActivity target = this.target;
        // A second call throws instead of silently nulling the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vTopBar = null;
        target.vTvOrderStatusName = null;
        target.vLayoutPayStatus = null;
        target.vTvOrderHoteName = null;
        target.vTvIncomeStartTime = null;
        target.vTvIncomeDateCount = null;
        target.vTvIncomeEndTime = null;
        target.vTvContent = null;
        target.vTvCancelText = null;
        target.vLayoutOrderHotelMsg = null;
        target.vTbvIncomeMsg = null;
        target.vTbvOrderMsg = null;
        target.vLayoutOrderMsg = null;
        target.tv_order_number = null;
        target.tv_order_price = null;
        target.vTvOrder = null;

        // Removing the listener drops the anonymous class's reference to the activity held by the
        // view.
        viewTvOrder.setOnClickListener(null);
        viewTvOrder = null;
    }
}
