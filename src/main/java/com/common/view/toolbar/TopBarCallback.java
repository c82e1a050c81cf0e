/*
 * Holds no-op click hooks for each TopBar slot, so subclasses override only the events they need.
 */
package com.common.view.toolbar;

import android.view.View;

public class TopBarCallback {
	
    public void onLeftClicked(View view) {
    }

    public void onMiddleClicked(View view) {
    }

    public void onRightClicked(View view) {
    }
    
    public void onRight2Clicked(View view) {
    }
    
}
