package com.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's tab strip over a ViewPager (setupWithViewPager takes the tab titles from the
 * pager's adapter). Material's TabLayout does the work; layouts style it with its tab* attributes.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
