package com.belbetra.location.inner;

/**
 * Accuracy (m) and speed (m/s) of a GPS fix handed to LocationService.queryWithCoordinates with the
 * source "gps", for the request it builds.
 */
public class GpsInfo {
	public static double accuracy;
	public static double speed;
}
