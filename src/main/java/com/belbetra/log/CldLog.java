package com.belbetra.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: lines go to android.util.Log under the SDK's tag; logToFile appends lines to a file.
 */
public class CldLog {
	private static final String TAG = "CldLog";
	/** A file is cut back to nothing before it grows past this size. */
	private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/** Print-style trace of the search code. */
	public static void p(String msg) {
		Log.v(TAG, msg);
	}

	/** "[time] title" header for a block of file log lines. */
	public static String getLogHeader(String title) {
		return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "] " + title;
	}

	public static void logToFile(String file, String msg) {
		if (new File(file).length() > MAX_FILE_SIZE) {
			new File(file).delete();
		}
		logToFileNoSizeLimit(file, msg, true);
	}

	public static void logToFileNoSizeLimit(String file, String msg, boolean newLine) {
		try {
			File f = new File(file);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			FileWriter w = new FileWriter(f, true);
			try {
				w.write(newLine ? msg + "\n" : msg);
			} finally {
				w.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "log to file fail: " + e.getMessage());
		}
	}
}
