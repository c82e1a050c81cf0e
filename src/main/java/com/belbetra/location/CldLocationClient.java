package com.belbetra.location;

import android.content.Context;
import android.location.LocationManager;

import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.mapapi.search.geocode.GeoCodeResult;
import com.belbetra.mapapi.search.geocode.GeoCoder;
import com.belbetra.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeOption;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Locates for an app: runs a CldLocationGps by its option (mode and scan span) and delivers each
 * GPS fix, and each network fix, as a CldLocation with the address of the place (reverse geocoded)
 * to its listeners on the main thread (network fixes in GCJ-02 degrees, GPS fixes in WGS84). Start and stop
 * belong to the main thread.
 */
public class CldLocationClient {
	/** The engine's offset that network fixes carry, in degrees. */
	private final Context context;
	private final List<ICldLocationListener> listeners = new ArrayList<ICldLocationListener>();
	private CldLocationOption option = new CldLocationOption();
	private CldLocationGps gps;

	public CldLocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(ICldLocationListener listener) {
		listeners.add(listener);
	}

	/** Taken at the next start. */
	public void setLocOption(CldLocationOption option) {
		this.option = option;
	}

	public void start() {
		if (gps != null) {
			return;
		}
		gps = new CldLocationGps(context, new ChangeListener());
		gps.setLocationMode(option.getLocationMode());
		gps.setUpdatePeriod(option.getNetworkScanSpan());
		gps.start();
	}

	public void stop() {
		if (gps != null) {
			gps.stop();
			gps = null;
		}
	}

	public boolean isStarted() {
		return gps != null;
	}

	/** Turns the GPS log on, into gps.log in the app's files folder. */
	public void enableLog(Context context) {
		CldLocationManager.setGpsLogFile(new File(context.getFilesDir(), "gps.log").getPath());
		CldLog.i("gps log: " + CldLocationManager.getGpsLogFile());
	}

	private class ChangeListener implements ICldLocationChangeListener {
		@Override
		public void onLocationChange(int type, double latitude, double longitude, int accuracy, double altitude,
				float bearing, long time, float speed) {
			CldLocationGps g = gps;
			// Until GPS has a fix its part repeats the last (or a default) position: that is not delivered.
			if (g == null || (type != 2 && !g.isLocated())) {
				return;
			}
			final CldLocation loc = new CldLocation();
			loc.latitude = type == 2 ? latitude - SDKInitializer.BASE_Y : latitude;
			loc.longitude = type == 2 ? longitude - SDKInitializer.BASE_X : longitude;
			loc.accuracy = accuracy;
			loc.altitude = altitude;
			loc.bearing = bearing;
			loc.speed = speed;
			loc.time = time > 0 ? time : System.currentTimeMillis();
			loc.provider = type == 2 ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
			GeoCoder coder = GeoCoder.newInstance();
			coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					if (result.errorCode == 0) {
						loc.province = result.addressDetail.province;
						loc.city = result.addressDetail.city;
						loc.district = result.addressDetail.district;
						loc.address = result.address;
						loc.adCode = String.valueOf(result.addressDetail.adcode);
						loc.cityCode = String.valueOf(result.addressDetail.adcode / 100 * 100);
					}
					deliver(loc);
				}
			});
			ReverseGeoCodeOption option = new ReverseGeoCodeOption();
			option.location.latitude = loc.latitude;
			option.location.longitude = loc.longitude;
			try {
				coder.reverseGeoCode(option);
			} catch (IllegalSearchArgumentException e) {
				deliver(loc);
			}
		}

		@Override
		public void onOutputNmeaData(long time, String nmea) {
		}

		@Override
		public void onSatelliteStatusChange(int count, int[] prns, float[] snrs, float[] elevations, float[] azimuths) {
		}
	}

	private void deliver(CldLocation loc) {
		if (gps == null) {
			return;
		}
		for (ICldLocationListener l : listeners) {
			l.onReceiveLocation(loc);
		}
	}
}
