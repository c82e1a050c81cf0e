/*
 * Draws a single week row for range selection, with the same rules as the month view. With no row
 * offset y, every vertical position is measured from the top of the view. onPreviewHook sets the
 * radius and the scheme stroke style before the draw methods use them.
 */
package com.solrilix.travel.ui2.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeWeekView;

/**
 * 描述：自定义范围星期控件
 *
 */

public class CustomRangeWeekView extends RangeWeekView {

    private int mRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }


    @Override
    protected void onPreviewHook() {
        // For a 90×90 cell, 90/5 = 18 in integer math, then ×2 gives a radius of 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int cx = x + mItemWidth / 2;
        // There is only one row, so the vertical centre is half the item height.
        int cy = mItemHeight / 2;
        // Neighbouring selected days pick the shape: a full band in the middle, a half-band with a
        // circle at either end, and just a circle for a single day.
        if (isSelectedPre) {
            if (isSelectedNext) {
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }
        } else {
            if (isSelectedNext)
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Draws a ring rather than a disk, because onPreviewHook set the paint to stroke.
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // No y is added, because the text sits on the single row's baseline.
        final float baselineY = mTextBaseLine;
        final int cx = x + mItemWidth / 2;
        final boolean isInRange = isInRange(calendar);
        // Blocked or out-of-range days fall back to the other-month paint in the branches below.
        final boolean isEnable = !onCalendarIntercept(calendar);
        // Selected text comes first; today's paint takes priority over the scheme and
        // current-month paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint :
                                    mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
        }
    }
}
