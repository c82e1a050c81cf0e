package com.belbetra.location;

import android.content.Context;

import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.log.CldLog;

/**
 * The process's location part: runs one CldLocationGps (GPS, its status and NMEA, with network
 * positioning) for one listener, and keeps the GPS log settings.
 */
public class CldLocationManager {
	private static final CldLocationManager instance = new CldLocationManager();
	/** GPS is chosen first when the fine permission is held (see CldLocationGps.selectProvider). */
	private static boolean gpsFirst = true;
	/** Whether the last position is repeated every check tick while GPS has no fix. */
	private static boolean updatePerSec = false;
	/** The GPS log's file; null while the log is off. */
	private static String gpsLogFile = null;
	private Context context;
	private ICldLocationChangeListener listener;
	private CldLocationGps gps;

	/** Speed (m/s), time (ms) of the last GPS fix and the satellites used; all 0 once the fix is lost. */
	public static class CldGPSInfo {
		public int satelliteCount;
		public float speed;
		public long time;
	}

	public static CldLocationManager getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setLocationListener(ICldLocationChangeListener listener) {
		this.listener = listener;
	}

	/** Starts anew, with the context and listener set last. */
	public synchronized void startLocation() {
		stopLocation();
		gps = new CldLocationGps(context, listener);
		gps.start();
	}

	public synchronized void stopLocation() {
		if (gps != null) {
			gps.stop();
			gps = null;
		}
	}

	/** Whether GPS has a fix now. */
	public boolean isGpsValid() {
		CldLocationGps g = gps;
		return g != null && g.isLocated();
	}

	/** Whether network positioning has a position now. */
	public boolean isLocationValid() {
		CldLocationGps g = gps;
		return g != null && g.isLocationValid();
	}

	public String getLocationCity() {
		CldLocationGps g = gps;
		return g == null ? null : g.getCity();
	}

	public static boolean isGpsFirst() {
		return gpsFirst;
	}

	public static boolean isUpdatePerSec() {
		return updatePerSec;
	}

	public static boolean isGpsLogEnable() {
		return gpsLogFile != null;
	}

	public static String getGpsLogFile() {
		return gpsLogFile;
	}

	static void setGpsLogFile(String file) {
		gpsLogFile = file;
	}

	/** Appends to the GPS log, with the time in front when withTime. */
	public static void log(String msg, boolean withTime) {
		String file = gpsLogFile;
		if (file != null) {
			CldLog.logToFile(file, withTime ? CldLog.getLogHeader(msg) : msg);
		}
	}
}
