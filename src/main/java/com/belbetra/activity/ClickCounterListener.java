/*
 * Clears the location text, counts quick taps to switch on client logging, and stops the location
 * client if it is running.
 */
package com.belbetra.activity;

import android.view.View;

class ClickCounterListener implements View.OnClickListener {
	CldLocationActivity activity;
	@Override
	public void onClick(View v) {
		activity.locationText.setText("");
		long curTime = System.currentTimeMillis();
		// five quick clicks in a row enable logging
		if(0!=activity.lastClickTime && (System.currentTimeMillis()-activity.lastClickTime)<500){
			activity.clickCount++;
			// The first tap resets clickCount to 0, and each later tap within 500 ms adds one.
			// Taps one to five therefore reach 4, and the sixth quick tap is the first to pass the
			// check and enable logging; every further quick tap calls enableLog again.
			if(activity.clickCount > 4){
				activity.locationClient.enableLog(activity);
			}
		}
		else{
			activity.clickCount = 0;
		}
		activity.lastClickTime = curTime;
		if(activity.locationClient.isStarted()) activity.locationClient.stop();
	}
}
