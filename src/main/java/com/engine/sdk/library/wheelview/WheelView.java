/*
 * Paints adapter items in a column without holding child views: a window of item views lives in a
 * detached LinearLayout that this view measures, lays out and draws shifted by currentItem and
 * scrollingOffset. Drags call doScroll directly, while flings and the final snap run on the
 * Scroller, whose positions computeScroll turns into doScroll deltas. doScroll converts whole item
 * heights into changes of currentItem, and justify animates the leftover offset to zero before
 * finishScrolling ends the turn.
 */
package com.engine.sdk.library.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows the items of its adapter around the current item, which sits in the middle
 * between two lines; dragging or flinging turns the wheel, and when it stops it settles on the nearest item.
 * Changing listeners hear every change of the current item, scrolling listeners the start and the end of a turn.
 */
public class WheelView extends View {

    /**
     * Rows shown when the height is not fixed, and the core of the item window built around the
     * current one.
     */
    private static final int VISIBLE_ITEMS = 5;
    /** Items made beyond the visible ones on each side, so a turning wheel has them ready. */
    private static final int EXTRA_ITEMS = 1;
    private static final int JUSTIFY_MS = 300;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    /** How far the items are moved from rest, in px; positive moves them down (toward earlier items). */
    private int scrollingOffset;
    private int itemHeight;

    /** The item views drawn, items firstItemInLayout on; never attached, laid out and drawn by this view. */
    private final LinearLayout itemsLayout;
    private int firstItemInLayout = -1;
    /**
     * Forces buildItems to rebind every row even when the window has not moved.
     */
    private boolean itemsChanged = true;
    private final List<View> spareViews = new ArrayList<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The Scroller's y at the last step; each fling or snap starts at 0 and doScroll takes only
     * the difference.
     */
    private int lastScrollY;
    /**
     * Set on the first drag or fling of a turn and cleared in finishScrolling, so listeners hear
     * one start and one end.
     */
    private boolean scrollingPerformed;
    /**
     * Marks a running snap, as opposed to a fling, so computeScroll knows whether to end the turn
     * or snap next.
     */
    private boolean justifying;
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamp when the count shrank; setCurrentItem also clears the offset and stops any
            // fling or snap.
            itemsChanged = true;
            if (currentItem >= viewAdapter.getItemsCount()) {
                setCurrentItem(Math.max(0, viewAdapter.getItemsCount() - 1));
            }
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a fling or snap where it is.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is previous minus current y, so negating it makes a downward finger
                // move positive, bringing earlier items to the middle.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // A fling may travel at most the height of all items either way; doScroll stops it
                // sooner at an end item.
                int range = itemCount() * itemHeight;
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                invalidate();
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#e5e5e5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        if (currentItem >= itemCount()) {
            setCurrentItem(Math.max(0, itemCount() - 1));
        }
        itemsLayout.removeAllViews();
        spareViews.clear();
        itemsChanged = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to this item at once (clamped to the items there are).
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        justifying = false;
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // Clamps to 0..count-1, which gives 0 with no items; listeners hear only a real change.
        int newItem = Math.max(0, Math.min(index, itemCount() - 1));
        if (newItem == currentItem) {
            return;
        }
        int oldItem = currentItem;
        currentItem = newItem;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    /**
     * Turns the wheel by delta px: whole items passed change the current item. It stops at the first and the
     * last item, and then returns true.
     */
    private boolean doScroll(int delta) {
        if (itemHeight == 0 || itemCount() == 0) {
            return true;
        }
        scrollingOffset += delta;
        // Division truncates toward zero, so the remainder keeps the offset's sign. Example:
        // itemHeight 40, currentItem 5, offset 90: passed 2, target 3, offset 10 left.
        int passed = scrollingOffset / itemHeight;
        int target = currentItem - passed;
        // Past an end only the items that exist are passed; the rest of the offset is checked
        // below.
        if (target < 0) {
            passed = currentItem;
            target = 0;
        } else if (target > itemCount() - 1) {
            passed = currentItem - (itemCount() - 1);
            target = itemCount() - 1;
        }
        scrollingOffset -= passed * itemHeight;
        changeCurrentItem(target);
        // The overshoot past the first or last item is dropped, and true tells computeScroll to
        // stop the fling.
        boolean atEnd = (currentItem == 0 && scrollingOffset > 0)
                || (currentItem == itemCount() - 1 && scrollingOffset < 0);
        if (atEnd) {
            scrollingOffset = 0;
        }
        invalidate();
        return atEnd;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Brings the wheel to rest on the nearest item.
     */
    private void justify() {
        // Under half an item it snaps back; beyond that it goes on to the neighbour if there is
        // one. Example: itemHeight 40, offset 25: distance 15 takes the offset to 40, doScroll
        // passes one item, leaving 0.
        int distance = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2 && currentItem < itemCount() - 1) {
            distance = -itemHeight - scrollingOffset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_MS);
        invalidate();
    }

    private void finishScrolling() {
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        // The Scroller gives absolute positions, so the step since lastScrollY is fed to doScroll.
        boolean atEnd = doScroll(y - lastScrollY);
        lastScrollY = y;
        if (scroller.isFinished() || atEnd) {
            scroller.forceFinished(true);
            // A finished snap ends the turn; a finished or blocked fling still has to snap to the
            // nearest item.
            if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return true;
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        // A lift the detector handles as a fling settles through computeScroll; any other lift, or
        // a cancel, snaps here.
        if (!gestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * Makes the views of the items around the current one, reusing the ones made before.
     */
    private void buildItems(int width) {
        // Up to seven items: the five visible plus one extra each side, cut at the ends. Example:
        // currentItem 0 of 10 gives items 0 to 3.
        int first = Math.max(0, currentItem - VISIBLE_ITEMS / 2 - EXTRA_ITEMS);
        int last = Math.min(itemCount() - 1, currentItem + VISIBLE_ITEMS / 2 + EXTRA_ITEMS);
        // Rebinds only when data changed or the window moved or changed size; otherwise the views
        // are only measured again.
        if (itemsChanged || first != firstItemInLayout || itemsLayout.getChildCount() != last - first + 1) {
            for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
                spareViews.add(itemsLayout.getChildAt(i));
            }
            itemsLayout.removeAllViews();
            for (int i = first; i <= last; i++) {
                // The children were added to the spares in reverse and are taken from the end, so
                // the old first child is reused first.
                View spare = spareViews.isEmpty() ? null : spareViews.remove(spareViews.size() - 1);
                itemsLayout.addView(viewAdapter.getItem(i, spare, itemsLayout));
            }
            firstItemInLayout = first;
            itemsChanged = false;
        }
        int widthSpec = width > 0
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Detached, the layout must be measured and laid out by hand before it can draw.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        // Every item is taken to be as tall as the first; all scroll and snap arithmetic uses this
        // height.
        itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (itemCount() > 0) {
            buildItems(widthMode == MeasureSpec.EXACTLY ? width : 0);
        }
        if (widthMode != MeasureSpec.EXACTLY) {
            int itemsWidth = itemCount() > 0 ? itemsLayout.getMeasuredWidth() : 0;
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(itemsWidth, width) : itemsWidth;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int itemsHeight = itemHeight * VISIBLE_ITEMS;
            // Without a fixed height the wheel is five items tall, for example 200 px for 40 px
            // items.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(itemsHeight, height) : itemsHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemCount() == 0) {
            return;
        }
        // Rebuilds around the current item, which scrolling may have changed since the last draw.
        buildItems(getWidth());
        int centerTop = (getHeight() - itemHeight) / 2;
        // Puts the current item's row in the centre, shifted by the offset. Example: height 200,
        // itemHeight 40, currentItem 5, first 2, offset 10: centerTop 80, top -30, item 5 at 90.
        int top = centerTop + scrollingOffset - (currentItem - firstItemInLayout) * itemHeight;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The two lines frame the band where the current item rests.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }
}
