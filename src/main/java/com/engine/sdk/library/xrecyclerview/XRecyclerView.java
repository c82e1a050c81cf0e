package com.engine.sdk.library.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * A list with pull-to-refresh and load-more, over SwipeRecyclerView (so rows can have swipe menus).
 *
 * The list's adapter is shown under a refresh header, which is always row 0, and above a load-more footer (the
 * last row, while load-more is on). Positions the adapter announces, and the positions handed to swipe menus and
 * to row clicks, are rows of this list: item i is row i + 1. Pulling down at the top past the header's height, or
 * {@link #refresh()}, calls {@link LoadingListener#onRefresh()}; stopping a scroll at the end of the list calls
 * {@link LoadingListener#onLoadMore()}, once, until the owner calls {@link #loadMoreComplete()},
 * {@link #refreshComplete()} or {@link #setNoMore(boolean)}.
 */
public class XRecyclerView extends SwipeRecyclerView {

    /**
     * What the list's owner does to reload the list and to fetch the next page.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header opens by the finger's travel divided by this. */
    private static final float DRAG_RATE = 2f;

    private final RefreshHeader refreshHeader;
    private final LoadingMoreFooter loadingMoreFooter;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        loadingMoreFooter = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /**
     * Turns load-more, and with it the footer row, on or off.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        if (enabled == loadingMoreEnabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The image of the header's arrow, which turns over once a pull is far enough to refresh.
     */
    public void setArrowImageView(int resId) {
        refreshHeader.setArrowImageResource(resId);
    }

    /**
     * The look of the refresh spinner, kept for callers that read it back. This list draws one spinner (CircularProgressView) for every style.
     */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public int getRefreshProgressStyle() {
        return refreshProgressStyle;
    }

    /**
     * The look of the load-more spinner, kept for callers that read it back. This list draws one spinner (CircularProgressView) for every style.
     */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public int getLoadingMoreProgressStyle() {
        return loadingMoreProgressStyle;
    }

    /**
     * Opens the header and calls onRefresh, as a pull would. Does nothing while pull-to-refresh is off or no
     * listener is set.
     */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            startRefresh();
        }
    }

    /**
     * The reload (or a page load) has ended: closes the header and ends loading more.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        loadMoreComplete();
    }

    /**
     * The page asked for by onLoadMore has arrived (or failed); the list may load more again.
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        loadingMoreFooter.setState(isNoMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * True: the list has ended, so no more onLoadMore (the footer says so) until this is set false or the list
     * is refreshed.
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        loadingMoreFooter.setState(noMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    private void startRefresh() {
        isNoMore = false;
        loadingMoreFooter.setState(LoadingMoreFooter.STATE_COMPLETE);
        loadingListener.onRefresh();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * In a grid the header and the footer take a whole line.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup itemSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position)) {
                        return grid.getSpanCount();
                    }
                    return itemSpans.getSpanSize(position - 1);
                }
            });
        }
        super.setLayoutManager(layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (canPullToRefresh()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is being pulled the list itself doesn't scroll.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (canPullToRefresh() && refreshHeader.releaseAction()) {
                    startRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * At the top (the header row is in view from its top) with pull-to-refresh on and a listener to call.
     */
    private boolean canPullToRefresh() {
        if (!pullRefreshEnabled || loadingListener == null || getLayoutManager() == null) {
            return false;
        }
        View headerRow = getLayoutManager().findViewByPosition(0);
        return headerRow != null && headerRow.getTop() >= getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || wrapAdapter == null || !loadingMoreEnabled
                || isLoadingData || isNoMore || refreshHeader.getState() == RefreshHeader.STATE_REFRESHING
                || wrapAdapter.adapter.getItemCount() == 0) {
            return;
        }
        // At the end: the last item's row (row 0 is the header) is shown down to its bottom.
        View lastRow = getLayoutManager() == null
                ? null : getLayoutManager().findViewByPosition(wrapAdapter.adapter.getItemCount());
        if (lastRow != null && lastRow.getBottom() <= getHeight() - getPaddingBottom()) {
            isLoadingData = true;
            loadingMoreFooter.setState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    /**
     * Puts the header before and the footer after the list's adapter. The adapter's own change notices already
     * count the header (see CommonAdapterForDataChange), so they are passed on unchanged.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_REFRESH_HEADER = Integer.MAX_VALUE - 1;
        private static final int TYPE_LOAD_MORE_FOOTER = Integer.MAX_VALUE;

        final Adapter<ViewHolder> adapter;

        private final AdapterDataObserver passOn = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(passOn);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(passOn);
        }

        boolean isHeaderOrFooter(int position) {
            return position == 0 || (loadingMoreEnabled && position == getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeaderOrFooter(position)) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return isHeaderOrFooter(position) ? NO_ID : adapter.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOAD_MORE_FOOTER) {
                // there is one header and one footer view: a new holder (a change animation's, say) takes it over
                View fixed = viewType == TYPE_REFRESH_HEADER ? refreshHeader : loadingMoreFooter;
                if (fixed.getParent() != null) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                return new FixedViewHolder(fixed);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeaderOrFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isHeaderOrFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
