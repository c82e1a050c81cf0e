package com.solrilix.travel.ui.main.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a screen's layout clear of an on-screen navigation bar: on devices that have one, the
 * content's root view is sized to end where the visible part of the window ends, so the bar (or
 * the keyboard) never covers the bottom of the screen.
 */
public class AndroidWorkaround {

    private final View mContent;
    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * @param content the activity's android.R.id.content, after setContentView
     */
    public static void assistActivity(View content) {
        new AndroidWorkaround(content);
    }

    private AndroidWorkaround(View content) {
        mContent = content;
        mChildOfContent = ((ViewGroup) content).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChildOfContent);
    }

    private void resizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        if (usableHeight != mUsableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeight;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }

    /**
     * From the content's top to the bottom of the visible window area.
     */
    private int computeUsableHeight() {
        Rect visible = new Rect();
        mContent.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        mContent.getLocationInWindow(location);
        return visible.bottom - location[1];
    }
}
