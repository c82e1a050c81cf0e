/*
 * Measures the first child from the parent's specs and sizes the row to it, then measures every
 * later child at the content's height. onLayout places all children in a row and stores their
 * combined width, minus the content, in mMenuWidth. The row is moved by its own scrollX, kept
 * between 0 and mMenuWidth. onInterceptTouchEvent takes horizontal drags away from the children,
 * and onTouchEvent follows the drag with a VelocityTracker. When the finger lifts, a single
 * ValueAnimator moves the row to 0 or mMenuWidth. The down point, mLastX and mDragging are shared
 * by both touch methods and reset on each ACTION_DOWN.
 */
package com.common.view.swipemenulib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose menu is revealed by swiping left. The first child is the content and fills the
 * row; the other children are the menu, laid out in order to the right of it and as tall as the
 * content. A swipe that ends past half the menu (or a fast fling) opens the menu fully, otherwise it
 * closes; while open, a tap on the content closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private ValueAnimator mAnimator;
    private VelocityTracker mVelocityTracker;

    private float mDownX;
    private float mDownY;
    /**
     * The x of the last applied move, so each move scrolls only by the distance since then.
     */
    private float mLastX;
    private boolean mDragging;

    /**
     * Total width of the menu children, which is also the furthest the content can slide.
     */
    private int mMenuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is four times the system's minimum fling velocity, so only a quick
        // flick chooses open or closed regardless of how far the row has slid.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    /**
     * Slides the menu shut with an animation.
     */
    public void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothOpen() {
        smoothScrollTo(mMenuWidth);
    }

    private void smoothScrollTo(int x) {
        // Cancelling first keeps two animators from fighting over scrollX.
        stopAnimation();
        // Starting from the current scrollX lets a half-open row animate on from where it stands.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            return;
        }
        // The row's own size comes only from the content, its margins and the padding; the menu
        // lies beyond the right edge and stays hidden until the row is scrolled.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams contentLp = (MarginLayoutParams) content.getLayoutParams();
        int width = content.getMeasuredWidth() + contentLp.leftMargin + contentLp.rightMargin
                + getPaddingLeft() + getPaddingRight();
        int height = content.getMeasuredHeight() + contentLp.topMargin + contentLp.bottomMargin
                + getPaddingTop() + getPaddingBottom();

        int menuHeightSpec = MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // Because the parent spec is UNSPECIFIED, the row's width never limits a menu child;
            // its width comes from its own lp.width or from its content.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
            menu.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child starts where the previous one ended, margins included, so the menu
            // children follow the content to its right.
            int childLeft = left + lp.leftMargin;
            child.layout(childLeft, top + lp.topMargin, childLeft + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            // Only the children after the first count; two 80 px menu buttons with no margins give
            // mMenuWidth 160.
            if (i > 0) {
                menuWidth += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }
        }
        mMenuWidth = menuWidth;
        // If the menu got narrower, for example because a child became GONE, the scroll is clamped
        // so no empty space shows past it.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Stopping the animation lets a finger catch a row that is still sliding.
                stopAnimation();
                // While open, a touch on the content belongs to this layout: it closes the menu.
                return getScrollX() > 0 && isOnContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                return startDragIfHorizontal(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained lazily for each gesture and recycled in endTouch.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A down reaching this method means no child took it; returning true keeps the
                // rest of the gesture here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfHorizontal(ev)) {
                    // A finger moving left raises scrollX and reveals the menu. With scrollX 40,
                    // mLastX 300 and the finger at 280, x is 60, which is then clamped to the
                    // range 0 to mMenuWidth.
                    int x = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // The units are pixels per second; a negative velocity is a leftward fling,
                    // which opens the menu.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    if (velocityX < -mMinFlingVelocity) {
                        smoothOpen();
                    } else if (velocityX > mMinFlingVelocity) {
                        smoothClose();
                    } else {
                        settle();
                    }
                } else if (getScrollX() > 0) {
                    smoothClose();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // When the gesture is taken away, the row still ends fully open or fully closed.
                settle();
                endTouch();
                return true;
            default:
                return true;
        }
    }

    /**
     * Opens or closes, whichever is nearer.
     */
    private void settle() {
        // With mMenuWidth 160, a scrollX of 90 opens the menu, while a scrollX of 80 closes it.
        if (getScrollX() > mMenuWidth / 2) {
            smoothOpen();
        } else {
            smoothClose();
        }
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * A move further sideways than the touch slop, and more sideways than up or down, starts a
     * drag; the list around this row then stops taking the gesture.
     */
    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // The check on mMenuWidth means a row with no menu never claims the gesture.
        if (!mDragging && mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            // Resetting mLastX here keeps the slop distance already travelled from jumping the
            // row.
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    private boolean isOnContent(float x) {
        View content = getChildAt(0);
        // Adding scrollX turns a view x into the children's coordinates; with scrollX 160 and the
        // content's right edge at 400, a touch at 200 maps to 360 and is on the content.
        return content != null && x + getScrollX() < content.getRight();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
