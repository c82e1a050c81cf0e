/*
 * Restarts location with new settings: clears the text, stops the client if it is running, applies
 * an option with mode 2 and a 5000 network scan span, then starts the client again.
 */
package com.belbetra.activity;

import android.view.View;

import com.belbetra.location.CldLocationOption;

	class RestartLocationClickListener implements View.OnClickListener {
		CldLocationActivity activity;
		@Override
		public void onClick(View v) {
			activity.locationText.setText("");
			if(activity.locationClient.isStarted()) activity.locationClient.stop();
			CldLocationOption option = new CldLocationOption();
			option.setLocationMode(2);
			option.setNetworkScanSpan(5000);
			// The new option is applied while the client is stopped, and start follows it.
			activity.locationClient.setLocOption(option);
			activity.locationClient.start();
		}
	}
