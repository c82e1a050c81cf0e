/*
 * Draws a month grid for range date selection. Selected days get a filled band with rounded ends,
 * marked days get a circle outline, and each day number gets a paint chosen from its selection,
 * mark, today, month and range state. onPreviewHook sets the shared radius and the scheme paint
 * style that the draw methods then use.
 */
package com.solrilix.travel.ui2.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;

/**
 * 描述：自定义范围月视图控件
 *
 */

public class CustomRangeMonthView extends RangeMonthView {

    private int mRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer math divides before multiplying: for a 100×120 cell, min is 100, 100/5 = 20, ×2
        // = 40, so the radius is 40 and the band is 80 tall.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;

        // Stroke style makes onDrawScheme draw a ring rather than a filled disk.
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The flags tell whether the neighbouring days are also selected. A middle day gets a
        // full-width band; an end day gets a left half-band plus a circle; a start day gets a
        // right half-band plus a circle; a lone day gets only a circle.
        if (isSelectedPre) {
            if (isSelectedNext) {
                // The band spans cy ± mRadius, the same height as the circle, so the band and the
                // end circles line up.
                canvas.drawRect(x, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            } else {
                //结束日期
                canvas.drawRect(x, cy - mRadius, cx, cy + mRadius, mSelectedPaint);
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
            }
        } else {
            //起始日期
            if (isSelectedNext)
                canvas.drawRect(cx, cy - mRadius, x + mItemWidth, cy + mRadius, mSelectedPaint);
            canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is measured within a row, and adding y moves it down to this cell's row.
        final float baselineY = mTextBaseLine + y;
        final int cx = x + mItemWidth / 2;
        // Days outside the range, or rejected by onCalendarIntercept, fall through to the
        // other-month paint.
        final boolean isInRange = isInRange(calendar);
        final boolean isEnable = !onCalendarIntercept(calendar);
        // Selection takes priority over marking, and today takes priority over the month and range
        // checks.
        if (isSelected) {
            //选中
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    mSelectTextPaint);
        } else if (hasScheme) {
            //是否有标记
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ? mSchemeTextPaint :
                                    mOtherMonthTextPaint);
        } else {
            // 默认
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isEnable ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
        }
    }
}
