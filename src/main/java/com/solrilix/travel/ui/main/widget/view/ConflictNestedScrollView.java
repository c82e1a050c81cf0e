/*
 * A NestedScrollView that stops intercepting a gesture once it has moved further sideways than up
 * and down, so horizontally scrolling children keep the drag. The distances add up over the MOVE
 * events that follow each DOWN.
 */
package com.solrilix.travel.ui.main.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ConflictNestedScrollView extends NestedScrollView {
    private float xDistance, yDistance, xLast, yLast;

    public ConflictNestedScrollView(Context context) {
        super(context);
    }

    public ConflictNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConflictNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the running totals, so an earlier gesture cannot tip the
                // comparison.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;


                // For example, moves of (5,2) then (4,3) give 9 against 5, so the child keeps the
                // event. A tie or a mostly vertical drag falls through to the parent.
                if (xDistance > yDistance) {
                    return false;
                }

        }
        return super.onInterceptTouchEvent(ev);
    }
}
