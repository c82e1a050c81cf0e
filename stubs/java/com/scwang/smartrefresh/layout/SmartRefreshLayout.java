/*
 * Stand-in for SmartRefreshLayout 1.x: a layout around one content child that gives pull-to-refresh and
 * pull-up load-more. A vertical drag on content that can't scroll further that way moves the content
 * (by dragRate of the finger's travel) and shows the header or footer; released past the header/footer
 * height it starts a refresh or load-more and tells the listener, otherwise it springs back.
 * finishRefresh/finishLoadMore end those states. autoRefresh starts a refresh from code; its listener call is
 * posted to the main thread, and waits for a listener if none is set yet. No animations: positions snap.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int REFRESHING = 2;
    private static final int PULLING_UP = 3;
    private static final int LOADING = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Height of the header and footer, and how far the content must be pulled to trigger them. */
    private final int triggerHeight;
    private final int touchSlop;

    private TextView header;
    private TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float dragRate = 0.5f;

    private int state = IDLE;
    /** Current content offset: positive shows the header, negative the footer. */
    private int offset;
    /** A refresh has started that no listener has been told about yet. */
    private boolean refreshPending;

    private float downX;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight));
        updateTexts();
    }

    public void setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight));
        updateTexts();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        if (refreshPending) {
            mainHandler.post(this::deliverPendingRefresh);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** How far the content moves per pixel of finger travel. */
    public void setDragRate(float rate) {
        dragRate = rate;
    }

    /** Once set, pulling up shows "no more data" and no longer loads more. */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        updateTexts();
    }

    /** Starts a refresh from code: shows the header and tells the refresh listener on a later main-loop turn. */
    public void autoRefresh() {
        if (state == REFRESHING || state == LOADING) {
            return;
        }
        state = REFRESHING;
        setOffset(triggerHeight);
        refreshPending = true;
        mainHandler.post(this::deliverPendingRefresh);
    }

    public void finishRefresh() {
        refreshPending = false;
        if (state == REFRESHING) {
            state = IDLE;
            setOffset(0);
        }
    }

    public void finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            setOffset(0);
        }
    }

    private void deliverPendingRefresh() {
        if (refreshPending && refreshListener != null) {
            refreshPending = false;
            refreshListener.onRefresh(this);
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        setOffset(triggerHeight);
        refreshPending = true;
        deliverPendingRefresh();
    }

    private void startLoadMore() {
        state = LOADING;
        setOffset(-triggerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** The content child: the one view that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(triggerHeight, MeasureSpec.EXACTLY);
        if (header != null) {
            header.measure(innerWidth, barHeight);
        }
        if (footer != null) {
            footer.measure(innerWidth, barHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - triggerHeight, right, top);
        }
        if (footer != null) {
            footer.layout(left, bottom, right, bottom + triggerHeight);
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    int dragged = Math.round((ev.getY() - downY) * dragRate);
                    setOffset(state == PULLING_DOWN ? Math.max(0, dragged) : Math.min(0, dragged));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when an idle layout's content is dragged past the slop where it can't scroll. */
    private void checkDragStart(MotionEvent ev) {
        View content = content();
        if (dragging || state != IDLE || content == null || !isEnabled()) {
            return;
        }
        float dy = ev.getY() - downY;
        float x = downX - content.getLeft() - content.getTranslationX();
        float y = downY - content.getTop() - content.getTranslationY();
        if (dy > touchSlop && !canScroll(content, x, y, -1)) {
            state = PULLING_DOWN;
            dragging = true;
        } else if (dy < -touchSlop && enableLoadMore && !canScroll(content, x, y, 1)) {
            state = PULLING_UP;
            dragging = true;
        }
        if (dragging) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        if (state == PULLING_DOWN && offset >= triggerHeight) {
            startRefresh();
        } else if (state == PULLING_UP && -offset >= triggerHeight && !noMoreData) {
            startLoadMore();
        } else {
            state = IDLE;
            setOffset(0);
        }
    }

    /** Whether the view under (x, y) (in view's coordinates), or a view inside it there, can scroll that way. */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, cx, cy, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        applyOffset();
        updateTexts();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void updateTexts() {
        if (header != null) {
            if (state == REFRESHING) {
                header.setText("正在刷新...");
            } else if (state == PULLING_DOWN && offset >= triggerHeight) {
                header.setText("释放立即刷新");
            } else {
                header.setText("下拉可以刷新");
            }
        }
        if (footer != null) {
            if (noMoreData) {
                footer.setText("没有更多数据了");
            } else if (state == LOADING) {
                footer.setText("正在加载...");
            } else if (state == PULLING_UP && -offset >= triggerHeight) {
                footer.setText("释放立即加载");
            } else {
                footer.setText("上拉加载更多");
            }
        }
    }
}
