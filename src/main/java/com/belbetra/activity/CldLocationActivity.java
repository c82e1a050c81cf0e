/*
 * Location demo screen. onCreate builds a CldLocationClient, registers two listeners on it, and
 * gives the location text and two buttons their click listeners. It starts the client only at the
 * end. The package-visible fields are shared state that ClickCounterListener,
 * RestartLocationClickListener and NaviLaunchClickListener read and write through their activity
 * reference. onDestroy stops the client if one exists.
 */
package com.belbetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belbetra.location.CldLocation;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.ICldLocationListener;
import com.belbetra.log.CldLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CldLocationActivity extends Activity {
	CldLocationClient locationClient;
	/**
	 * Together with clickCount, tracks quick taps on the location text for ClickCounterListener; 0
	 * means no tap has happened yet.
	 */
	long lastClickTime = 0;
	int clickCount = 0;
	TextView locationText;

	/** Shows the locations of a CldLocationClient; restart, navigation launch and a five-click log switch. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cld_demo_location);
		locationText = findViewById(R.id.cld_demo_loc_text);
		locationClient = new CldLocationClient(this);
		CldLocationListener listener = new CldLocationListener();
		listener.activity = this;
		locationClient.registerLocationListener(listener);
		// A second listener that only calls every getter; both listeners are registered on the
		// same client.
		locationClient.registerLocationListener(new LocationGetterListener());
		ClickCounterListener counter = new ClickCounterListener();
		counter.activity = this;
		locationText.setOnClickListener(counter);
		RestartLocationClickListener restart = new RestartLocationClickListener();
		restart.activity = this;
		findViewById(R.id.cld_demo_restart_location).setOnClickListener(restart);
		NaviLaunchClickListener navi = new NaviLaunchClickListener();
		navi.activity = this;
		findViewById(R.id.cld_demo_navi_launch).setOnClickListener(navi);
		// Started only after both listeners and all click handlers are attached.
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
	class CldLocationListener implements ICldLocationListener{
		CldLocationActivity activity;
		@Override
		public void onReceiveLocation(CldLocation location) {
			// A null result is ignored, which leaves the previous text on screen.
			if (null != location) {
				CldLog.d("onReceiveLocation!");
				double latitute = location.getLatitude();
				double longitude = location.getLongitude();
				float accuracy = location.getAccuracy();
				long timestamp = location.getTime();
				String address = location.getAddress();
				String adCode = location.getAdCode();
				String district = location.getDistrict();
				String citys = location.getCity();
				String province = location.getProvince();
				String provider = location.getProvider();
				// Builds a multi-line label with longitude before latitude. The timestamp is read
				// as epoch milliseconds by java.util.Date and formatted in the device's default
				// time zone.
				String location_text= "定位成功：("+longitude+","+latitute+ ")" + "\n" +
				"精        度：" +  accuracy +"\n"+
				"省            ：" + province + "\n" + "市            ：" + citys + "\n" + "区            ：" + district
						+ "\n"+"地址        ：" + address+ "\n" + "地址编码："+ adCode
						+ "\n" + "时间        ：" +new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp))
						+ "\n" + "提供者: " + provider ;
				// The listener has no view of its own, so it writes through the activity reference
				// set in onCreate.
				activity.locationText.setText(location_text);
			}
		}
		
	}
}
