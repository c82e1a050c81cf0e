// Stand-in for the CalendarView library (com.haibin.calendarview): base of week rows that show a range
// selection (the calendar's week mode). A subclass draws each cell of the single row through the
// three hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeWeekView extends BaseView {

    public RangeWeekView(Context context) {
        super(context);
    }

    /**
     * Draws the selection of a selected day. isSelectedPre / isSelectedNext tell whether the days
     * before and after it are selected too. Return true to have the scheme mark drawn over it.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    /** Draws the mark of a day that has a scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the day's text. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected,
                       boolean selectedPre, boolean selectedNext) {
        if (selected) {
            if (onDrawSelected(canvas, day, x, hasScheme, selectedPre, selectedNext) && hasScheme) {
                onDrawScheme(canvas, day, x, true);
            }
        } else if (hasScheme) {
            onDrawScheme(canvas, day, x, true);
        }
        onDrawText(canvas, day, x, hasScheme, selected);
    }
}
