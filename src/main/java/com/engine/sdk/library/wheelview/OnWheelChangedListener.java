package com.engine.sdk.library.wheelview;

/**
 * Told each time a WheelView's current item changes, also while it turns.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
