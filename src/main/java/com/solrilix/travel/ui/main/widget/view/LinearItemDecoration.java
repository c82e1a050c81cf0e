/*
 * Reserves space under each RecyclerView item and draws a line in that space under every laid-out
 * child except the last. getItemOffsets adds mHeight dp below every item. onDrawOver paints a 1 dp
 * rectangle in the constructor's color just below each child's bottom margin, drawn above the item
 * content.
 */
package com.solrilix.travel.ui.main.widget.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    /**
     * Bottom offset in dp, turned into pixels in getItemOffsets. It stays 1 unless the
     * two-argument constructor sets it.
     */
    private int mHeight = 1;
    private int mColor;

    public LinearItemDecoration(int color) {
        this.mPaint = new Paint();
        this.mPaint.setColor(color);
        this.mPaint.setAntiAlias(true);//抗锯齿
        this.mPaint.setDither(true);//防抖
    }

    public LinearItemDecoration(int color, int height) {
        this(color);
        this.mHeight = height;
    }


    public LinearItemDecoration() {
        this(0);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The drawn line is 1 dp converted with the display density, so at density 3 it is 3 px
        // tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int childCount = manager.getChildCount();
        Rect bounds = new Rect();
        // Stopping one short of childCount leaves no line under the last visible child.
        for (int indexes = 0; indexes < childCount - 1; indexes++) {
            View view = manager.getChildAt(indexes);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int msthTop = view.getBottom() + params.bottomMargin;
            // The left and right edges are inset by the child's margins and padding, so the line
            // matches the item's content width.
            int msthLeft = view.getLeft() + params.leftMargin + view.getPaddingLeft();
            int msthRight = view.getRight() - view.getPaddingRight() - params.rightMargin;
            int msthBottom = msthTop + height;

            bounds.set(msthLeft, msthTop, msthRight, msthBottom);
            //底部的横线
            c.drawRect(bounds, mPaint);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
                parent.getResources().getDisplayMetrics()));
    }
}
