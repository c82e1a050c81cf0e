package com.engine.sdk.library.wheelview;

/**
 * Told when a WheelView starts turning under the finger and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
