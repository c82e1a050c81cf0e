/*
 * Fills DateSelectActivity's toolbar, calendar and two label fields with views looked up by id, by
 * default under the window's decor view, and nulls them in unbind. All four lookups are required,
 * so the layout must contain every id with the matching type.
 */
package com.solrilix.travel.ui2.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.view.toolbar.TopBar;
import com.haibin.calendarview.CalendarView;
import com.solrilix.travel.R;

/**
 * 文件描述：日期选择
 *
 */

public class DateSelectActivity_ViewBinding implements Unbinder {
    private DateSelectActivity target;

    public DateSelectActivity_ViewBinding(DateSelectActivity target) {
        // Reading the decor view needs the content view set first, or the required lookups below
        // fail.
        this(target, target.getWindow().getDecorView());
    }

    public DateSelectActivity_ViewBinding(DateSelectActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, and the message
        // names the field.
        target.vTbar = Utils.findRequiredViewAsType(source, R.id.tbar, "field 'vTbar'", TopBar.class);
        target.vCdvSelectDate = Utils.findRequiredViewAsType(source, R.id.cdv_select_date, "field 'vCdvSelectDate'", CalendarView.class);
        target.tv_select_date_year = Utils.findRequiredViewAsType(source, R.id.tv_select_date_year, "field 'tv_select_date_year'", TextView.class);
        target.tv_select_date_day = Utils.findRequiredViewAsType(source, R.id.tv_select_date_day, "field 'tv_select_date_day'", TextView.class);
    }

    @Override
    public void unbind() {
        DateSelectActivity target = this.target;
        // A second unbind throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these drops the activity's references to its views once unbinding is done.
        target.vTbar = null;
        target.vCdvSelectDate = null;
        target.tv_select_date_year = null;
        target.tv_select_date_day = null;
    }
}
