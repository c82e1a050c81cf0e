/*
 * Opens a navigation request as an ACTION_VIEW intent on a custom-scheme URI carrying start and
 * destination coordinates marked wgs84, for whatever app is registered for that scheme.
 */
package com.belbetra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NaviLaunchClickListener implements View.OnClickListener {
	CldLocationActivity activity;
	@Override
	public void onClick(View v) {
		String url1="navihy://www.navilink.example/?f=d&saddr=22.536039,114.021344&daddr=22.436039,114.521344&type=wgs84&hl=zh-cn";
		Uri uri = Uri.parse(url1);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
