package com.common.lib.ptr;

import android.view.View;

/**
 * What a PtrFrameLayout asks of its owner: whether a pull may start now, and the work to do when a
 * refresh starts. The owner ends the refresh with PtrFrameLayout.refreshComplete().
 */
public interface PtrHandler {

    /**
     * Asked when the finger moves down while the content sits at its rest position; false lets the
     * content scroll instead.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
