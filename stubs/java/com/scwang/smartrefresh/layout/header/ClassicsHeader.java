/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader: the text header shown above the content while pulling
 * down and refreshing; SmartRefreshLayout sets its text for each state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xff666666);
        setText("下拉可以刷新");
    }
}
