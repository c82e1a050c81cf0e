package com.belbetra.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's package: its context, its version and the permissions it holds.
 */
public class CldPackage {
	/** The host's application context, as the process knows it. */
	public static Context getContext() {
		return ActivityThread.currentApplication();
	}

	public static boolean checkPermission(String permission) {
		return getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getAppVersion() {
		try {
			Context ctx = getContext();
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
