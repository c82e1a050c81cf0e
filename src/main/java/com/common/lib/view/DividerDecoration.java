/*
 * RecyclerView decoration for LinearLayoutManager lists that reserves a gap after each item and
 * draws a divider drawable in it: below items in vertical lists, to their right in horizontal
 * ones. When drawing, a position window limits which items get a divider; it runs from
 * startDividerPosition to the item count minus one minus endDividerPosition. getItemOffsets
 * applies only the start bound. Vertical dividers can be inset by left and right margins, and
 * those strips are painted white. An Integer view tag on an item can remove its gap, and the value
 * 2 also marks the next item to drop its own gap.
 */
package com.common.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.lib.R;
import com.common.lib.util.systemutil.Log;
import com.common.lib.util.viewutil.DisplayUtil;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * These values match LinearLayoutManager.HORIZONTAL and VERTICAL, so onDraw compares them
     * directly with the layout manager's orientation.
     */
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * The drawable's intrinsic height, or width in horizontal lists, sets both the reserved gap
     * and the divider's thickness.
     */
    private Drawable mDivider;
    /**
     * Adapter positions below this get neither a divider nor a gap.
     */
    private int startDividerPosition = 0;
    private int endDividerPosition = 0;
    private Drawable mDivider10dp;
    private int marginLeft = 0;
    private int marginRight = 0;

    /**
     * Uses the one-drawable constructor, so the last item has no divider. Only the left side is
     * inset, by 15dp.
     */
    public static DividerDecoration createLeftPadding(Context context) {
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.shape_decoration_divide));
        dividerDecoration.setMarginLeft(DisplayUtil.dip2px(context, 15));
        return dividerDecoration;
    }

    public static DividerDecoration createLeftRightPadding(Context context) {
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.shape_decoration_divide));
        dividerDecoration.setMarginLeft(DisplayUtil.dip2px(context, 15));
        dividerDecoration.setMarginRight(DisplayUtil.dip2px(context, 15));
        return dividerDecoration;
    }


    /**
     * Start 0 and end 0 mean every item, the last one included, gets a divider, with no margins.
     */
    public static DividerDecoration create(Context context) {
        return new DividerDecoration(ContextCompat.getDrawable(context, R.drawable.shape_decoration_divide), 0, 0);
    }

    /**
     * Puts a divider on all items but the last, inset 15dp on both sides.
     */
    public DividerDecoration(Context context) {
        this(ContextCompat.getDrawable(context, R.drawable.shape_decoration_divide), 0, 1);
        marginLeft = DisplayUtil.dip2px(context, 15);
        marginRight = DisplayUtil.dip2px(context, 15);
    }


    public DividerDecoration setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public DividerDecoration setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    /**
     * Skips dividers before the given position and on the last item, with no margins.
     */
    public DividerDecoration(Context context, int startDividerPosition) {
        this(ContextCompat.getDrawable(context, R.drawable.shape_decoration_divide), startDividerPosition, 1);

    }

    public DividerDecoration(Drawable decoration) {
        this(decoration, 0, 1);
    }

    /**
     * 构造方法
     * @param divider    divider
     * @param startDividerPosition  第一个显示分割线的位置 从0 开始，所有小于这个的位置不绘制
     * @param endDividerPosition 末尾不绘制分割线的条目数，0表示所有条目都显示分割线
     */
    public DividerDecoration(Drawable divider, int startDividerPosition, int endDividerPosition) {
        mDivider = divider;
        this.startDividerPosition = startDividerPosition;
        this.endDividerPosition = endDividerPosition;
    }

    public DividerDecoration(Context context, int startDividerPosition, int endDividerPosition) {
        this(ContextCompat.getDrawable(context, R.drawable.shape_decoration_divide), startDividerPosition, endDividerPosition);
    }

    /**
     * A layout manager that is not a LinearLayoutManager turns the ClassCastException into an
     * IllegalStateException. The first offset or draw call then fails.
     */
    private int getOrientation(RecyclerView parent) {
        LinearLayoutManager layoutManager;

        try {
            layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a " +
                    "LinearLayoutManager.", e);
        }

        return layoutManager.getOrientation();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (getOrientation(parent) == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        if (parent.getAdapter() == null) {
            return;
        }
        final int dataSize = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            if (mDivider == null || c == null) {
                continue;
            }
            // Drawn for adapter positions from startDividerPosition to dataSize - 1 -
            // endDividerPosition; e.g. 10 items, start 0, end 1 gives 0..8.
            final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position < startDividerPosition) {
                continue;
            }
            if (position > dataSize - 1 - endDividerPosition) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The divider starts just below the child's bottom margin and is clamped to the padded
            // area. For example, child bottom 200, margin 0 and intrinsic height 2 give a band
            // from 200 to 202.
            final int vtop = Math.max(top, child.getBottom() + params.bottomMargin);
            final int vbottom = Math.min(bottom, vtop + mDivider.getIntrinsicHeight());

            int drawTop = vtop;
            int drawBottom = vbottom;
            mDivider.setBounds(left + marginLeft, drawTop, right - marginRight, drawBottom);
            mDivider.draw(c);
            // 画图
            Paint paint = new Paint();    //创建画笔
            // White rectangles cover the margin strips in the same row as the divider, so with
            // 15dp margins the divider shows only in the middle.
            paint.setColor(Color.parseColor("#FFFFFF"));
            c.drawRect(0, drawTop, marginLeft, drawBottom, paint);    //画线
            c.drawRect(right - marginRight, drawTop, right, drawBottom, paint);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        if (parent.getAdapter() == null) {
            return;
        }
        final int dataSize = parent.getAdapter().getItemCount();
        // The whole canvas is filled white before the horizontal dividers are drawn.
        // ItemDecoration.onDraw runs before the children draw, so the items appear on top of this
        // fill.
        c.drawColor(Color.WHITE);
        for (int i = 0; i < childCount; i++) {
            if (mDivider == null || c == null) {
                continue;
            }
            final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position < startDividerPosition) {
                continue;
            }
            if (position > dataSize - 1 - endDividerPosition) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The horizontal divider starts right after the child's right margin and spans the
            // padded height. Its width is the drawable's intrinsic width, clamped to the padded
            // right edge.
            final int hleft = Math.max(left, child.getRight() + params.rightMargin);
            final int hright = Math.min(right, hleft + mDivider.getIntrinsicWidth());

            int drawLeft = hleft;
            int drawRight = hright;

            mDivider.setBounds(drawLeft, top, drawRight, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only positions before startDividerPosition lose their gap here. Items past the end bound
        // still reserve one, even though onDraw paints no divider there.
        int index = parent.getChildAdapterPosition(view);
        if (index < startDividerPosition) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int type = 0;
        // The tag under R.id.tag_divider holds an Integer. 1 means no gap; 2 means no gap and tags
        // the next item with 1; no tag means the normal gap.
        Integer value = (Integer) view.getTag(R.id.tag_divider);
        if (value != null) {
            type = value.intValue();
        }

        Log.lifecycle("getItemOffsets:" + index + " type:" + type);
        Log.lifecycle("view:" + parent.getLayoutManager().findViewByPosition(index));
        if (type == 1 || type == 2) {
            outRect.set(0, 0, 0, 0);
            if (type == 2) {
                // The next item is looked up only among laid-out views. If it is not laid out yet,
                // nothing is tagged.
                View view1 = parent.getLayoutManager().findViewByPosition(index + 1);
                if (view1 != null) {
                    view1.setTag(R.id.tag_divider, 1);
                    Log.lifecycle("设置下标加1去线:" + index + " type:" + type);
                }
            }
        } else if (getOrientation(parent) == VERTICAL_LIST) {
            // The gap goes where onDraw paints: the intrinsic height below the item in vertical
            // lists, the intrinsic width to its right in horizontal ones.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
