package com.belbetra.locationex;

/**
 * Settings of network positioning, shared by the whole process.
 */
public class LocationConfig {
	public static String authKey;
	public static String license;
	public static String clientId;
	public static String imei;
	public static String imsi;
	public static String phoneNumber;
	/** Whether answers are kept per cell and Wi-Fi key (Cache). */
	public static boolean useCache = true;
	public static boolean useGps = false;
	/** With a cached answer, whether the platform's network provider is left alone. */
	public static boolean cacheOnlyMode = false;
}
