package com.belbetra.locationex.log;

import android.content.Context;

import com.belbetra.log.CldLog;

import java.io.File;

/**
 * Writes positioning records, one line each, to locationex.log in the app's files folder, while
 * enabled (LocationService.setLogEnabled).
 */
public class LocationLogWriter {
	private static final LocationLogWriter instance = new LocationLogWriter();
	private static boolean enabled = false;

	public static LocationLogWriter getInstance() {
		return instance;
	}

	public static void enable(Context context) {
		enabled = true;
	}

	public static void disable(Context context) {
		enabled = false;
	}

	public void write(LocationRecord record, Context context) {
		if (enabled && context != null) {
			CldLog.logToFile(new File(context.getFilesDir(), "locationex.log").getPath(), CldLog.getLogHeader(record.toString()));
		}
	}
}
