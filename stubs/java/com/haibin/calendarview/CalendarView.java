// Stand-in for the CalendarView library (com.haibin.calendarview): a calendar with a weekday bar and a
// month grid (a fling left or right turns the month). Days can be picked one at a time or, after
// setSelectRangeMode(), as a start-end range; only days inside setRange() can be picked. Days given to
// setSchemeDate() carry their scheme text. When the layout names a week_view, a fling up shows the
// week row instead of the month (a fling down brings the month back).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    /** Single-day picking. */
    public interface OnCalendarSelectListener {
        /** A day outside the range was tapped. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was picked; isClick is false when it was picked by scrollToCalendar/scrollToCurrent. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Range picking. */
    public interface OnCalendarRangeSelectListener {
        /** A day outside the range was tapped. */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /**
         * The picked range would be shorter or longer than a minimum/maximum length. This stand-in
         * sets no such limits, so it never calls this.
         */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** A range start (isEnd false) or end (isEnd true) was picked. */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK_BAR = {"日", "一", "二", "三", "四", "五", "六"};

    private final BaseView mMonthView;
    /** Null unless the layout names a week_view. */
    private final BaseView mWeekView;
    private boolean mWeekMode;

    private Calendar mMinDate = date(1900, 1, 1);
    private Calendar mMaxDate = date(2099, 12, 31);
    private int mShowYear;
    private int mShowMonth;
    /** Sunday of the week shown in week mode. */
    private Calendar mWeekStart;

    private boolean mRangeMode;
    private Calendar mSelected;
    private Calendar mRangeStart;
    private Calendar mRangeEnd;
    private Map<String, Calendar> mSchemes = Collections.emptyMap();

    private OnCalendarSelectListener mSelectListener;
    private OnCalendarRangeSelectListener mRangeListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /** Reads the layout's month_view and week_view attributes: class names of the views to use. */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthView = attribute(attrs, "month_view");
        String weekView = attribute(attrs, "week_view");

        LinearLayout bar = new LinearLayout(context);
        for (String name : WEEK_BAR) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setTextColor(0xFF666666);
            label.setGravity(Gravity.CENTER);
            bar.addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * getResources().getDisplayMetrics().density)));

        mMonthView = monthView != null ? newView(context, monthView) : new DefaultMonthView(context);
        mMonthView.mCalendarView = this;
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (weekView != null) {
            mWeekView = newView(context, weekView);
            mWeekView.mCalendarView = this;
            mWeekView.setVisibility(GONE);
            addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            mWeekView = null;
        }

        Calendar today = today();
        mShowYear = today.getYear();
        mShowMonth = today.getMonth();
        mWeekStart = sundayOf(today);
        refresh();
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    private static BaseView newView(Context context, String className) {
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create calendar view " + className, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** Taps from now on pick a start day, then an end day. */
    public void setSelectRangeMode() {
        mRangeMode = true;
        mSelected = null;
        invalidateDays();
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    /** Only days from min to max (both included, months 1-based) can be picked or paged to. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinDate = date(minYear, minYearMonth, minYearDay);
        mMaxDate = date(maxYear, maxYearMonth, maxYearDay);
        showMonth(mShowYear, mShowMonth);
    }

    /** Days to mark, keyed by {@link Calendar#toString()}; their scheme text is copied onto the shown days. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        refresh();
    }

    /** Shows today's month and, when picking single days, picks today. */
    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    /** Shows the day's month (or week) and, when picking single days, picks the day if it is in range. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = date(year, month, day);
        mWeekStart = sundayOf(target);
        showMonth(year, month);
        if (!mRangeMode && isInRange(target)) {
            mSelected = makeDay(target);
            invalidateDays();
            if (mSelectListener != null) {
                mSelectListener.onCalendarSelect(mSelected, false);
            }
        }
    }

    boolean isInRange(Calendar day) {
        return day.key() >= mMinDate.key() && day.key() <= mMaxDate.key();
    }

    boolean isSelected(Calendar day) {
        if (!mRangeMode) {
            return mSelected != null && mSelected.key() == day.key();
        }
        if (mRangeStart == null) {
            return false;
        }
        if (mRangeEnd == null) {
            return mRangeStart.key() == day.key();
        }
        return day.key() >= mRangeStart.key() && day.key() <= mRangeEnd.key();
    }

    void onDayClicked(Calendar day) {
        if (!isInRange(day)) {
            if (mRangeMode && mRangeListener != null) {
                mRangeListener.onCalendarSelectOutOfRange(day);
            } else if (!mRangeMode && mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        if (!mRangeMode) {
            mSelected = day;
            invalidateDays();
            if (mSelectListener != null) {
                mSelectListener.onCalendarSelect(day, true);
            }
            return;
        }
        // A tap starts a new range unless a start is waiting for a later end day.
        boolean isEnd = mRangeStart != null && mRangeEnd == null && day.key() > mRangeStart.key();
        if (isEnd) {
            mRangeEnd = day;
        } else {
            mRangeStart = day;
            mRangeEnd = null;
        }
        invalidateDays();
        if (mRangeListener != null) {
            mRangeListener.onCalendarRangeSelect(day, isEnd);
        }
    }

    void onFling(BaseView view, float velocityX, float velocityY) {
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            int step = velocityX < 0 ? 1 : -1;
            if (mWeekMode) {
                Calendar start = mWeekStart.plusDays(7 * step);
                if (start.plusDays(6).key() >= mMinDate.key() && start.key() <= mMaxDate.key()) {
                    mWeekStart = start;
                    showMonth(start.getYear(), start.getMonth());
                }
            } else {
                int index = mShowYear * 12 + mShowMonth - 1 + step;
                showMonth(index / 12, index % 12 + 1);
            }
        } else if (mWeekView != null && (velocityY < 0) != mWeekMode) {
            setWeekMode(velocityY < 0);
        }
    }

    private void setWeekMode(boolean weekMode) {
        mWeekMode = weekMode;
        if (weekMode) {
            Calendar anchor = mRangeMode ? mRangeStart : mSelected;
            if (anchor == null || anchor.getYear() != mShowYear || anchor.getMonth() != mShowMonth) {
                Calendar today = today();
                anchor = today.getYear() == mShowYear && today.getMonth() == mShowMonth
                        ? today : date(mShowYear, mShowMonth, 1);
            }
            mWeekStart = sundayOf(anchor);
        }
        mMonthView.setVisibility(weekMode ? GONE : VISIBLE);
        mWeekView.setVisibility(weekMode ? VISIBLE : GONE);
        refresh();
    }

    /** Shows the month, kept within the range's months, and tells the listener when it changed. */
    private void showMonth(int year, int month) {
        int index = year * 12 + month - 1;
        index = Math.max(index, mMinDate.getYear() * 12 + mMinDate.getMonth() - 1);
        index = Math.min(index, mMaxDate.getYear() * 12 + mMaxDate.getMonth() - 1);
        boolean changed = index != mShowYear * 12 + mShowMonth - 1;
        mShowYear = index / 12;
        mShowMonth = index % 12 + 1;
        refresh();
        if (changed && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mShowYear, mShowMonth);
        }
    }

    /** Rebuilds the shown days from the shown month, week and schemes. */
    private void refresh() {
        Calendar first = date(mShowYear, mShowMonth, 1);
        int leading = first.getWeek();
        int days = first.toJava().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cells = (leading + days + 6) / 7 * 7;
        List<Calendar> month = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            month.add(makeDay(first.plusDays(i - leading)));
        }
        mMonthView.setItems(month);
        if (mWeekView != null) {
            List<Calendar> week = new ArrayList<>(7);
            for (int i = 0; i < 7; i++) {
                week.add(makeDay(mWeekStart.plusDays(i)));
            }
            mWeekView.setItems(week);
        }
    }

    private void invalidateDays() {
        mMonthView.invalidate();
        if (mWeekView != null) {
            mWeekView.invalidate();
        }
    }

    private Calendar makeDay(Calendar date) {
        Calendar day = date(date.getYear(), date.getMonth(), date.getDay());
        Calendar scheme = mSchemes.get(day.toString());
        if (scheme != null) {
            day.setScheme(scheme.getScheme());
        }
        day.setCurrentMonth(day.getYear() == mShowYear && day.getMonth() == mShowMonth);
        return day;
    }

    private static Calendar sundayOf(Calendar day) {
        return day.plusDays(-day.getWeek());
    }

    private static Calendar today() {
        return Calendar.of(java.util.Calendar.getInstance());
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }
}
