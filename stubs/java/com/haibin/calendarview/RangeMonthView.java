// Stand-in for the CalendarView library (com.haibin.calendarview): base of month grids that show a
// range selection. A subclass draws each cell through the three hooks; y is the top of the cell's row.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeMonthView extends BaseView {

    public RangeMonthView(Context context) {
        super(context);
    }

    /**
     * Draws the selection of a selected day. isSelectedPre / isSelectedNext tell whether the days
     * before and after it are selected too. Return true to have the scheme mark drawn over it.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    /** Draws the mark of a day that has a scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the day's text. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected,
                       boolean selectedPre, boolean selectedNext) {
        if (selected) {
            if (onDrawSelected(canvas, day, x, y, hasScheme, selectedPre, selectedNext) && hasScheme) {
                onDrawScheme(canvas, day, x, y, true);
            }
        } else if (hasScheme) {
            onDrawScheme(canvas, day, x, y, true);
        }
        onDrawText(canvas, day, x, y, hasScheme, selected);
    }
}
