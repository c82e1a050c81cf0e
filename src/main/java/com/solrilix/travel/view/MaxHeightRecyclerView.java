/*
 * A RecyclerView that can cap its measured height with a maximum read from XML. It does this by
 * replacing the incoming height spec before the normal measuring runs.
 */
package com.solrilix.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.solrilix.travel.R;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * A value of 0 or less means there is no cap.
     */
    private int mMaxHeight; //最大高度

    /**
     * The code-only constructor reads no attributes, so mMaxHeight stays 0 and the height is not
     * capped.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The current value 0 is the default. match_parent or wrap_content return negative values,
        // which the check in onMeasure treats as no cap.
        mMaxHeight = a.getLayoutDimension(0, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        //改写heightSpec
        if (mMaxHeight > 0){
            // This replaces the parent's spec entirely with AT_MOST. For example, with a 300px
            // cap, content wanting 500px is measured at 300px and content wanting 200px stays at
            // 200px.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        //调用super
        super.onMeasure(widthSpec, heightSpec);
    }
}
