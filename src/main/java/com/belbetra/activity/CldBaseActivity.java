/*
 * Demo start screen. onCreate loads the layout and starts the shared CldLocationManager with a
 * listener that writes positions into a static TextView. It then attaches four button listeners,
 * registers a Bluetooth receiver on the application context, and hands a chain of network test
 * runnables to CldTask. onDestroy unregisters that same receiver. ProtBase and ProtKbean are
 * nested result holders used by response callbacks such as KbeanLogResponse.
 */
package com.belbetra.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.utils.CldTask;

public class CldBaseActivity extends Activity {

	/**
	 * Static so the inner location listener can reach it; each onCreate replaces it with the
	 * newest activity's view.
	 */
	private static TextView locationText;
	private static long lastUpdateTime;
	private BluetoothStateReceiver bluetoothReceiver;

	/** The demo's start screen: its location text fed by CldLocationManager, its buttons, the HTTP runs. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cld_demo_base);
		locationText = findViewById(R.id.cld_demo_location_text);
		CldLocationManager manager = CldLocationManager.getInstance();
		manager.setContext(this);
		// The listener is set before startLocation, so it is in place when the first result is
		// delivered.
		manager.setLocationListener(new CldLocationChangeListener());
		manager.startLocation();
		OpenLocationClickListener open = new OpenLocationClickListener();
		open.activity = this;
		findViewById(R.id.cld_demo_open_location).setOnClickListener(open);
		PermissionCheckClickListener permission = new PermissionCheckClickListener();
		permission.activity = this;
		findViewById(R.id.cld_demo_permission).setOnClickListener(permission);
		findViewById(R.id.cld_demo_download).setOnClickListener(new DownloadClickListener());
		findViewById(R.id.cld_demo_download_test).setOnClickListener(new DownloadTestClickListener());
		IntentFilter bluetooth = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		bluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		bluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		bluetoothReceiver = new BluetoothStateReceiver();
		// Registered on the application context rather than the activity, so onDestroy must
		// unregister on that same context.
		getApplicationContext().registerReceiver(bluetoothReceiver, bluetooth);
		// Set before the test runnables are queued below, so the listener is already in place when
		// their requests run.
		CldHttpClient.setFlowListener(new NetworkFlowLogger());
		// The four runnables are invoked with run() inside a single task. They therefore execute
		// one after another on that task's thread, and each starts only after the previous one
		// returns.
		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				new ApiRequestRunnable().run();
				new HttpStressRunnable().run();
				new ChkDownloadRunnable().run();
				new MapDownloadRunnable().run();
			}
		});
	}
	@Override
	protected void onDestroy() {
		getApplicationContext().unregisterReceiver(bluetoothReceiver);
		super.onDestroy();
	}
	private class CldLocationChangeListener implements ICldLocationChangeListener{
		@Override
		public void onLocationChange(int type, double latitude,
				double longitude, int accuracy, double altitude, float speed,
				long time, float direction) {
			CldLocationManager manager = CldLocationManager.getInstance();
			// type 2: network location result
			if(type == 2){
				String text = "lat:"+latitude+",lon:"+longitude+",city:"+manager.getLocationCity();
				locationText.setText(text);
			}
			else if(manager.isGpsValid()){
				String text = "lat:"+latitude+",lon:"+longitude;
				CldLog.d(text);
				locationText.setText(text);
			}
		}
		@Override
		public void onOutputNmeaData(long time, String nmeaString) {
		}
		@Override
		public void onSatelliteStatusChange(int svCount,int[] prnWithFlags, float[] snrs, float[] elevations, float[] azimuths){
			CldLog.i("mSvCount: "+svCount);
			String log = "";
			// Reads indices 0 to 31 of all four arrays, so each array must hold at least 32
			// entries; only entries whose PRN is above zero are appended.
			for (int i = 0; i < 32; i++) {
				if(prnWithFlags[i] > 0){
					log += prnWithFlags[i]+":"+snrs[i]+":"+elevations[i]+":"+azimuths[i]+";";
				}
			}
		}
	}
	/** 基本返回结果 */
	public static class ProtBase {
		/**
		 * errcode starts at -1 and errmsg at an empty string, so a holder that never had its
		 * setters called reads those values.
		 */
		private int errcode = -1;
		private String errmsg = "";
		public int getErrcode() {
			return errcode;
		}
		public void setErrcode(int errcode) {
			this.errcode = errcode;
		}
		public String getErrmsg() {
			return errmsg;
		}
		public void setErrmsg(String errmsg) {
			this.errmsg = errmsg;
		}
	}
	/** 获取卡豆返回结果 */
	public static class ProtKbean extends ProtBase {
		/**
		 * Adds a kbeans count to the inherited errcode and errmsg; it stays 0 until set.
		 */
		private int kbeans;
		public int getKbeans() {
			return kbeans;
		}
		public void setKbeans(int kbeans) {
			this.kbeans = kbeans;
		}
	}
}
