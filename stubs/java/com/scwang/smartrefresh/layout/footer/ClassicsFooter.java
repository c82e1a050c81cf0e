/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: the text footer shown below the content while pulling
 * up and loading more; SmartRefreshLayout sets its text for each state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xff666666);
        setText("上拉加载更多");
    }
}
