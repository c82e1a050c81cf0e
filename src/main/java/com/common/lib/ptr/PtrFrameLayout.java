package com.common.lib.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.lib.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container holding a header view and one content view. The header sits just above
 * the content; pulling down (when the PtrHandler allows it) moves both down. Releasing at or past
 * the refresh point (the header height times the ratio) starts a refresh, PtrHandler.onRefreshBegin,
 * which lasts until refreshComplete(). Every PtrUIHandler hears of each step.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * At rest, nothing pulled.
     */
    public static final byte PTR_STATUS_INIT = 1;
    /**
     * Pulled, no refresh yet.
     */
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    /**
     * Refresh done, header on its way back up.
     */
    public static final byte PTR_STATUS_COMPLETE = 4;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;

    /**
     * Finger movement divided by this is how far the content moves.
     */
    private float mResistance = 1.7f;
    /**
     * Animation from the release point back to the top or to the header height.
     */
    private int mDurationToClose = 200;
    /**
     * Animation closing the header once the refresh is complete.
     */
    private int mDurationToCloseHeader = 1000;
    /**
     * true: the refresh starts as soon as the pull reaches the refresh point; false: on release.
     */
    private boolean mPullToRefresh = false;
    /**
     * Keep the header shown while refreshing, or let it close at once.
     */
    private boolean mKeepHeaderWhenRefresh = true;
    /**
     * The current refresh came from performRefreshNoUIHandler, so the UI handlers are not told.
     */
    private boolean mRefreshWithoutUI;

    private boolean mUnderTouch;
    /**
     * This gesture moves the header, so the children have been sent a cancel.
     */
    private boolean mPulling;
    private float mLastY;
    /**
     * The fraction of a pixel left over from earlier moves.
     */
    private float mPendingOffset;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the header. A replaced header that was one of the UI handlers stops being one.
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
            mPtrUIHandlers.remove(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            addView(header);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        if (!mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mPtrIndicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /**
     * Starts a refresh as if the user had pulled: the header opens and the UI handlers are told.
     * Does nothing unless at rest.
     */
    public void autoRefresh() {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
        startRefresh();
        if (mStatus == PTR_STATUS_LOADING) {
            animateTo(mKeepHeaderWhenRefresh ? mPtrIndicator.getHeaderHeight() : 0, mDurationToClose);
        }
    }

    /**
     * Starts a refresh without moving the header or telling the UI handlers. Does nothing unless
     * at rest.
     */
    public void performRefreshNoUIHandler() {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mRefreshWithoutUI = true;
        mStatus = PTR_STATUS_LOADING;
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Ends the refresh: the UI handlers hear of it and the header closes (once the finger is off).
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        if (!mRefreshWithoutUI) {
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIRefreshComplete(this);
            }
        }
        mRefreshWithoutUI = false;
        if (mPtrIndicator.getCurrentPosY() == 0) {
            // Done before the header began to open: that opening must not go on from the reset
            // state, or it leaves the header open and the layout no longer at rest.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            tryToReset();
        } else if (!mUnderTouch) {
            animateTo(0, mDurationToCloseHeader);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (mContent == null) {
            // The content is the child that is not the header (added from XML or by code).
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mPtrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            int headerTop = top + offset - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, headerTop, left + mHeaderView.getMeasuredWidth(), headerTop + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            int contentTop = top + offset;
            mContent.layout(left, contentTop, left + mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mUnderTouch = true;
                mPulling = false;
                mLastY = e.getY();
                mPendingOffset = 0;
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                boolean moveDown = dy > 0;
                boolean pulledOut = mPtrIndicator.getCurrentPosY() > 0;
                boolean canPull = pulledOut
                        || (moveDown && mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView));
                if (!canPull) {
                    if (mPulling) {
                        // Pushed back to the top: the content takes the gesture again from here.
                        mPulling = false;
                        MotionEvent down = MotionEvent.obtain(e);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return super.dispatchTouchEvent(e);
                }
                if (!mPulling) {
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                mPendingOffset += dy / mResistance;
                int move = (int) mPendingOffset;
                mPendingOffset -= move;
                movePos(move);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                boolean pulled = mPulling;
                mPulling = false;
                if (mPtrIndicator.getCurrentPosY() > 0) {
                    onRelease();
                }
                if (pulled) {
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            int rest = mKeepHeaderWhenRefresh ? mPtrIndicator.getHeaderHeight() : 0;
            // Pushed up above the kept header during a refresh: it stays where it is.
            if (mPtrIndicator.getCurrentPosY() > rest) {
                animateTo(rest, mDurationToClose);
            }
        } else if (mStatus == PTR_STATUS_COMPLETE) {
            animateTo(0, mDurationToCloseHeader);
        } else {
            animateTo(0, mDurationToClose);
        }
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Moves header and content by delta px (never above the rest position) and tells the UI
     * handlers.
     */
    private void movePos(int delta) {
        int current = mPtrIndicator.getCurrentPosY();
        int to = Math.max(0, current + delta);
        int change = to - current;
        if (change == 0) {
            return;
        }
        if (mStatus == PTR_STATUS_INIT && current == 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
        }
        mPtrIndicator.setCurrentPos(to);
        mHeaderView.offsetTopAndBottom(change);
        mContent.offsetTopAndBottom(change);
        invalidate();
        if (mPullToRefresh && mUnderTouch && mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            startRefresh();
        }
        for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
            handler.onUIPositionChange(this, mUnderTouch, mStatus, mPtrIndicator);
        }
        if (to == 0) {
            tryToReset();
        }
    }

    /**
     * Back at the top after a pull that did not refresh, or after a completed refresh.
     */
    private void tryToReset() {
        if (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : new ArrayList<>(mPtrUIHandlers)) {
                handler.onUIReset(this);
            }
        }
    }

    private void animateTo(int to, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        int from = mPtrIndicator.getCurrentPosY();
        if (from == to) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue() - mPtrIndicator.getCurrentPosY());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
