package com.common.lib.ptr;

import android.view.View;

/**
 * The usual answer to PtrHandler.checkCanDoRefresh.
 */
public class PtrDefaultHandler {

    /**
     * A pull may start only when the content is scrolled to its top (a view that cannot scroll
     * always is).
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
