package com.common.lib.ptr;

import com.common.lib.ptr.indicator.PtrIndicator;

/**
 * Follows a PtrFrameLayout's pull and refresh, usually to draw its header.
 */
public interface PtrUIHandler {

    /**
     * The header is back at the top and a new pull may start.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * A pull has just moved the content away from its rest position.
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * Called on every move of the header, by finger (isUnderTouch) or by animation. status is one
     * of PtrFrameLayout's PTR_STATUS_* values.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
