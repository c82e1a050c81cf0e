package com.belbetra.locationex.coord;

/**
 * Corrects a WGS84 position (GPS, the platform's providers) to the GCJ-02 datum that maps of China
 * use. Positions outside China are left as they are.
 */
public class CoordinateConverter {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** out[0] gets the longitude, out[1] the latitude. */
	public static void convert(double lon, double lat, double[] out) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			out[0] = lon;
			out[1] = lat;
			return;
		}
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ wave(x, y * Math.PI, 160.0, 320.0);
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ wave(x, x * Math.PI, 150.0, 300.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		out[1] = lat + dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		out[0] = lon + dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
	}

	/** The datum's periodic terms: b is the axis's own angle (degrees * PI), s1 and s2 its long-wave amplitudes. */
	private static double wave(double x, double b, double s1, double s2) {
		double w = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		w += (20.0 * Math.sin(b) + 40.0 * Math.sin(b / 3.0)) * 2.0 / 3.0;
		w += (s1 * Math.sin(b / 12.0) + s2 * Math.sin(b / 30.0)) * 2.0 / 3.0;
		return w;
	}
}
