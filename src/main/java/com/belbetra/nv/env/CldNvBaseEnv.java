package com.belbetra.nv.env;

import android.content.Context;

import hmi.packages.HPSysEnv;

/**
 * The SDK's environment: the host's context, the engine's HPSysEnv, the SDK's folders and the
 * vehicle type routes are planned for. Filled once by SDKInitializer.
 */
public class CldNvBaseEnv {
	private static Context appContext;
	private static HPSysEnv hpSysEnv;
	private static String appPath;
	private static int vehicleType;

	public static void init(Context context, HPSysEnv sysEnv) {
		appContext = context.getApplicationContext();
		hpSysEnv = sysEnv;
		appPath = appContext.getFilesDir().getAbsolutePath() + "/NaviOne";
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static HPSysEnv getHpSysEnv() {
		return hpSysEnv;
	}

	public static String getAppPath() {
		return appPath;
	}

	public static String getAppLogFilePath() {
		return appPath + "/log";
	}

	public static String getAppParamFilePath() {
		return appPath + "/param";
	}

	public static String getUserParamFilePath() {
		return appPath + "/user";
	}

	/** The vehicle type routes are planned for (CldRouteUtil sets it from the plan type). */
	public static int getVehicleType() {
		return vehicleType;
	}

	public static void setVehicleType(int type) {
		vehicleType = type;
	}

	/** Engineering mode, which writes the test logs: off in a host's build. */
	public static boolean isEMode() {
		return false;
	}
}
