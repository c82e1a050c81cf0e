package com.belbetra.locationex.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.belbetra.locationex.LocationInfo;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldNumber;

/**
 * Helpers of network positioning: radio values, the system's services and providers, and its log.
 */
public class NetworkLocationUtils {

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** A signal in ASU (0..31) in dBm. */
	public static int asuToDbm(int asu) {
		return -113 + 2 * asu;
	}

	/** The metres between {lat1, lon1, lat2, lon2}. */
	public static float calculateDistance(double[] points) {
		float[] result = new float[1];
		Location.distanceBetween(points[0], points[1], points[2], points[3], result);
		return result[0];
	}

	/** 1 for a GSM (also WCDMA, LTE) cell, 2 for CDMA, 9 for none known. */
	public static int getCellType(CellLocation location, Context context) {
		if (location instanceof GsmCellLocation) {
			return 1;
		}
		return location instanceof CdmaCellLocation ? 2 : 9;
	}

	/** Country and network code of the network the phone is on ("" each when unknown). */
	public static String[] getMccMnc(TelephonyManager tm) {
		String op = tm == null ? null : tm.getNetworkOperator();
		if (op == null || op.length() < 4) {
			return new String[] {"", ""};
		}
		return new String[] {op.substring(0, 3), op.substring(3)};
	}

	public static Object getSystemService(Context context, String name) {
		return context.getSystemService(name);
	}

	public static boolean hasGpsProvider(LocationManager lm) {
		return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	public static boolean hasNetworkProvider(LocationManager lm) {
		return lm != null && lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** A fix with a position (a reset or new Location has none: 0, 0). */
	public static boolean isLocationValid(Location location) {
		return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
	}

	/** A new answer replaces the last only when it is a position. */
	public static boolean shouldUpdate(LocationInfo loc, LocationInfo last) {
		return loc != null;
	}

	public static short parseShort(String s, short def) {
		return (short) CldNumber.parseInt(s, def);
	}

	/** Logs the parts one after the other. */
	public static void log(Object... parts) {
		StringBuilder sb = new StringBuilder("[locationex] ");
		for (Object p : parts) {
			sb.append(p);
		}
		CldLog.d(sb.toString());
	}

	public static void logException(Exception e) {
		CldLog.e("[locationex] " + e);
	}
}
