/*
 * Draws a pinned header over the top of a RecyclerView, using one off-screen view holder that is
 * created from the same adapter and bound to whichever sticky position should currently show. On
 * each draw pass, onDrawOver finds the first visible child that the StickyView test accepts and
 * records its adapter position in a sorted cache. It then binds the right position into the
 * off-screen holder and works out how far the next sticky row pushes the header upward. Finally it
 * draws the header shifted by that amount. The drawn rectangle is kept so touch handling can test
 * points against the pinned header. The layout manager must be a LinearLayoutManager.
 */
package com.common.lib.recycleview.sticky;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private LinearLayoutManager mLayoutManager;
    private StickyView mStickyView;
    /**
     * Sticky positions in ascending order; cleared when the adapter data changes.
     */
    private List<Integer> mStickyPositionList = new ArrayList<>();
    /**
     * Adapter position last bound into the off-screen holder.
     */
    private int mBindDataPosition = -1;
    private RecyclerView.Adapter mAdapter;
    /**
     * Holder created once from the adapter with the sticky view type; it is never attached to the
     * RecyclerView and is only measured, laid out and drawn by hand.
     */
    private RecyclerView.ViewHolder mViewHolder;
    private View mStickyItemView;
    private int mStickyItemViewHeight;
    /**
     * Amount in pixels the header is shifted upward while the next sticky row pushes it off the
     * top.
     */
    private int mStickyItemViewMarginTop;
    /**
     * Set during each draw pass when any visible child is a sticky view, selecting between the
     * live path and the cached-header path.
     */
    private boolean mCurrentUIFindStickView;
    /**
     * Header bounds in RecyclerView coordinates from the last draw, or null when nothing was
     * drawn; touch lookups depend on it.
     */
    private Rect mCurrentRect;
    /**
     * Adapter position of the first sticky view ever seen; the header is drawn only once scrolling
     * reaches it, so nothing is pinned above the first section.
     */
    private int mStartIndex = -1;
    private Paint mPaint;

    public StickyItemDecoration() {
        mStickyView = new ExampleStickyView();
        initPaint();
    }

    public StickyItemDecoration(StickyView stickyView) {
        mStickyView = stickyView;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter().getItemCount() <= 0) {
            return;
        }
        // The cast fails for layout managers that are not LinearLayoutManager subclasses.
        mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        mCurrentUIFindStickView = false;
        int count = parent.getChildCount();
        View view;
        for (int i = 0; i < count; ++i) {
            view = parent.getChildAt(i);
            if (!mStickyView.isStickyView(view)) {
                continue;
            }
            if (mStartIndex == -1) {
                // Child index plus first visible position gives the adapter position, e.g. first
                // visible 5 and child 2 give 7.
                mStartIndex = mLayoutManager.findFirstVisibleItemPosition() + i;
            }
            mCurrentUIFindStickView = true;
            getStickyViewHolder(parent);

            cacheStickyViewPosition(i);
            // A sticky row at or above the top edge means the first visible item's section is
            // current, so that position is bound.
            if (view.getTop() <= 0) {//如果当前view在recycleview 顶出
                bindDataForStickyView(mLayoutManager.findFirstVisibleItemPosition(), parent.getMeasuredWidth());
            } else {
                // While the sticky row is still below the top, the header must show the previous
                // section: with cached positions [3, 10, 20] and the row at 10 below the top,
                // position 3 is bound. For the first cached position (index 0) nothing is rebound
                // and the previous binding stays.
                if (mStickyPositionList.size() > 0) {
                    if (mStickyPositionList.size() == 1) {
                        bindDataForStickyView(mStickyPositionList.get(0), parent.getMeasuredWidth());
                    } else {
                        int stickyViewPositionOfRecyclerView = getStickyViewPositionOfRecyclerView(i);
                        int lastIndexOf = mStickyPositionList.lastIndexOf(stickyViewPositionOfRecyclerView);
                        if (lastIndexOf > 0) {
                            bindDataForStickyView(mStickyPositionList.get(lastIndexOf - 1), parent.getMeasuredWidth());
                        }
                    }
                }
            }
            // When this sticky row sits inside the header's height, the header is pushed up by the
            // overlap, e.g. height 40 and top 30 give a shift of 10.
            if (view.getTop() > 0 && view.getTop() <= mStickyItemViewHeight) {
                mStickyItemViewMarginTop = mStickyItemViewHeight - view.getTop();
            } else {
                mStickyItemViewMarginTop = 0;
                // Otherwise the second visible sticky row, if it reaches into the header area,
                // does the pushing instead.
                View nsv = getNextStickyView(parent);
                if (nsv != null && nsv.getTop() <= mStickyItemViewHeight) {
                    mStickyItemViewMarginTop = mStickyItemViewHeight - nsv.getTop();
                }
            }
            drawStickyItemView(c);
            // Only the first sticky child on screen is handled per draw pass.
            return;
        }
        //当前屏幕没有sticky view 时，继续绘制已缓存的粘滞item view
        if (!mCurrentUIFindStickView) {
            mStickyItemViewMarginTop = 0;
            // With no sticky row on screen, the header keeps its last binding. The exception is
            // when the list is scrolled to its end (first visible plus child count equals item
            // count): then the last cached sticky position is bound.
            if (mLayoutManager.findFirstVisibleItemPosition() + parent.getChildCount() == parent.getAdapter().getItemCount() &&
                mStickyPositionList.size() > 0) {
                bindDataForStickyView(mStickyPositionList.get(mStickyPositionList.size() - 1), parent.getMeasuredWidth());
            }
            drawStickyItemView(c);
        }
    }

    /**
     * Returns the second sticky view among visible children, or null when fewer than two are on
     * screen.
     */
    private View getNextStickyView(RecyclerView parent) {
        View nsv = null;
        View view;
        int v = 0;
        int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            view = parent.getChildAt(i);
            if (mStickyView.isStickyView(view)) {
                ++v;
                nsv = view;
            }
            if (v == 2) {
                break;
            }
        }
        if (v >= 2) {
            return nsv;
        }
        return null;
    }

    /**
     * Binds adapter data straight into the detached holder and relayouts it. The header height is
     * taken from its laid-out bounds, and the push-up math relies on that height. It does nothing
     * until getStickyViewHolder has created the holder.
     */
    private void bindDataForStickyView(int bindDataPosition, int parentWidth) {
        RecyclerView.ViewHolder vh = mViewHolder;
        if (vh == null) {
            return;
        }
        mBindDataPosition = bindDataPosition;
        mAdapter.onBindViewHolder(vh, bindDataPosition);        //let sticky item view binds data
        measureLayoutStickyItemView(parentWidth);
        mStickyItemViewHeight = mViewHolder.itemView.getBottom() - mViewHolder.itemView.getTop();
    }

    /**
     * Adds the sticky child's adapter position once and re-sorts, keeping the ascending order that
     * the previous-section lookup needs.
     */
    private void cacheStickyViewPosition(int i) {
        int stickyViewPositionOfRecyclerView = getStickyViewPositionOfRecyclerView(i);
        if (!mStickyPositionList.contains(stickyViewPositionOfRecyclerView)) {
            mStickyPositionList.add(stickyViewPositionOfRecyclerView);
            Collections.sort(mStickyPositionList);
        }
    }

    private int getStickyViewPositionOfRecyclerView(int i) {
        return mLayoutManager.findFirstVisibleItemPosition() + i;
    }

    /**
     * Runs its setup only once, on the first sticky view found. The observer empties the position
     * cache on any structural data change, because cached positions would no longer match adapter
     * positions.
     */
    private void getStickyViewHolder(RecyclerView parent) {
        if (mAdapter != null) {
            return;
        }
        mAdapter = parent.getAdapter();
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mStickyPositionList.clear();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mStickyPositionList.clear();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mStickyPositionList.clear();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                mStickyPositionList.clear();
            }
        });
        mViewHolder = mAdapter.onCreateViewHolder(parent, mStickyView.getStickViewType());
        mStickyItemView = mViewHolder.itemView;
    }

    private void measureLayoutStickyItemView(int parentWidth) {
        // Measures only when a layout is pending, so rebinding data without a size change skips
        // measuring.
        if (mStickyItemView == null || !mStickyItemView.isLayoutRequested()) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        int heightSpec;
        ViewGroup.LayoutParams lp = mStickyItemView.getLayoutParams();
        // A fixed positive height in the layout params is used exactly; otherwise the height is
        // unspecified and the view takes its content height. The width always equals the
        // RecyclerView's measured width.
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        mStickyItemView.measure(widthSpec, heightSpec);
        // Laid out at the origin so the canvas translation alone sets where it appears.
        mStickyItemView.layout(0, 0, mStickyItemView.getMeasuredWidth(), mStickyItemView.getMeasuredHeight());
    }

    private void drawStickyItemView(Canvas c) {
        if (mStickyItemView == null) {
            return;
        }
        // Before scrolling reaches the first sticky section, nothing is drawn and the touch
        // rectangle is cleared.
        if (mLayoutManager.findFirstVisibleItemPosition() >= mStartIndex) {
            // Save and restore keep the upward translation from affecting later drawing on the
            // same canvas.
            int saveCount = c.save();
            c.translate(0, -mStickyItemViewMarginTop);
            mCurrentRect = new Rect(
                    0,
                    -mStickyItemViewMarginTop,
                    0 + mStickyItemView.getWidth(),
                    -mStickyItemViewMarginTop + mStickyItemView.getHeight()
            );
            mStickyItemView.draw(c);
            c.restoreToCount(saveCount);
        } else {
            mCurrentRect = null;
        }
    }

    /**
     * 找到当前触点下的stick view
     */
    public RecyclerView.ViewHolder findHeaderViewUnder(int x, int y) {
        // Hits count only inside the header as last drawn, so a point on a list row under a hidden
        // header returns null.
        if (mCurrentRect != null && mCurrentRect.contains(x, y)) {
            return mViewHolder;
        }
        return null;
    }

    /**
     * sticky view 的Rect区域
     */
    public Rect selfRect() {
        return mCurrentRect;
    }

    /**
     * 在mCurrentRect区域内是否能找到点击点的视图
     *
     * @param self     sticky view 中的子视图
     * @param selfRect sticky view 的Rect区域
     */
    public boolean findHeaderClickView(View self, Rect selfRect, int x, int y) {
        // Both the child view and a drawn header are required; with no header on screen, clicks
        // never match.
        if (self == null) {
            return false;
        }
        if (mCurrentRect == null) {
            return false;
        }
        Rect viewRect = getViewRect(selfRect, self);
        return viewRect.contains(x, y);
    }

    /**
     * 兼容下get不到Recycleview 中某一个view Rect 区域
     *
     * @param r StickItemDecoration 默认的view 0,0 设置
     */
    public static Rect getViewRect(Rect r, View v) {
        // Offsets the child's bounds, which are relative to its parent, by the header's origin in
        // r, e.g. r at (0,-10) and a child at left 8, top 4 and size 20x20 give (8,-6,28,14).
        return new Rect(
                r.left + v.getLeft(),
                r.top + v.getTop(),
                r.left + v.getLeft() + v.getWidth(),
                r.top + v.getTop() + v.getHeight());
    }
}
