// Stand-in for the CalendarView library (com.haibin.calendarview): common base of the month grid and
// the week row. Holds the cell size, the paints the subclasses draw with, and turns taps and flings
// into calls on the owning CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    /** Cell size in pixels; the width is a seventh of the view's width. */
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline of the day number, relative to the top of its cell (text vertically centred). */
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC);
    protected Paint mCurDayTextPaint = textPaint(0xFFFF5722);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CalendarView mCalendarView;
    /** Days shown, seven per row. */
    List<Calendar> mItems = new ArrayList<>();

    private final GestureDetector mGestures;

    BaseView(Context context) {
        super(context);
        mItemHeight = dp(56);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint, mSchemeTextPaint}) {
            p.setTextSize(textSize);
        }
        mSchemePaint.setColor(0xFFFF9800);
        mSchemePaint.setStrokeWidth(dp(1));
        mSelectedPaint.setColor(0xFF3A8EF6);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = dayAt(e.getX(), e.getY());
                if (day != null && mCalendarView != null) {
                    mCalendarView.onDayClicked(day);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mCalendarView != null) {
                    mCalendarView.onFling(BaseView.this, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    void setItems(List<Calendar> items) {
        mItems = items;
        requestLayout();
        invalidate();
    }

    /** Called before drawing, once mItemWidth, mItemHeight and mTextBaseLine are known. */
    protected void onPreviewHook() {
    }

    /** Whether the day lies between the dates given to {@link CalendarView#setRange}. */
    protected final boolean isInRange(Calendar calendar) {
        return mCalendarView == null || mCalendarView.isInRange(calendar);
    }

    /**
     * Whether the day is blocked besides the range. This stand-in has no interceptor to set, so no day
     * is blocked.
     */
    protected boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (mItems.size() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }

    private Calendar dayAt(float x, float y) {
        if (mItemWidth == 0) {
            return null;
        }
        int col = Math.min(6, (int) (x / mItemWidth));
        int index = (int) (y / mItemHeight) * 7 + col;
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar day = mItems.get(i);
            boolean selected = mCalendarView != null && mCalendarView.isSelected(day);
            boolean pre = selected && mCalendarView.isSelected(day.plusDays(-1));
            boolean next = selected && mCalendarView.isSelected(day.plusDays(1));
            drawDay(canvas, day, (i % 7) * mItemWidth, (i / 7) * mItemHeight, day.hasScheme(), selected, pre, next);
        }
    }

    /**
     * Draws one cell through the subclass's hooks: the selection (and the scheme mark too when the
     * selection hook returns true), else the scheme mark, then the day's text.
     */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected,
                          boolean selectedPre, boolean selectedNext);
}
