/*
 * A RecyclerView that intercepts a drag only along an axis its layout manager can scroll, and
 * leaves cross-axis drags to its children. A scroll listener records whether the list is moving.
 * The DOWN position is kept so later MOVE events can be measured against it.
 */
package com.solrilix.travel.ui.main.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class OrientationAwareRecyclerView extends RecyclerView {
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private boolean scrolling = false;

    public OrientationAwareRecyclerView(Context context) {
        this(context, null);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrientationAwareRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only the idle state clears the
                // flag.
                scrolling = newState != SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LayoutManager layoutManager = getLayoutManager();
        // Without a layout manager there is no axis to check, so the default handling is used.
        if (layoutManager == null) {
            return super.onInterceptTouchEvent(event);
        }
        boolean interceptTouchEvent = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (scrolling) {
                    // A touch while still scrolling is passed on as an UP copy
                    MotionEvent obtain = MotionEvent.obtain(event);
                    obtain.setAction(MotionEvent.ACTION_UP);
                    boolean result = super.onInterceptTouchEvent(obtain);
                    obtain.recycle();
                    return result;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float absDx = Math.abs(x - lastX);
                float absDy = Math.abs(y - lastY);
                // The larger distance from the DOWN point picks the axis. For example, dx 10 and
                // dy 30 asks canScrollVertically, and a false answer returns false so a child gets
                // the drag. A tie goes to the horizontal check.
                if (absDy > absDx) {
                    interceptTouchEvent = layoutManager.canScrollVertically();
                } else {
                    interceptTouchEvent = layoutManager.canScrollHorizontally();
                }
                break;
        }
        if (interceptTouchEvent) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
