package com.belbetra.location;

/**
 * A location as CldLocationClient delivers it: position in degrees, accuracy, altitude, bearing and
 * speed of the fix, its time, its provider ("gps" or "network") and the address of the place.
 */
public class CldLocation {
	double latitude;
	double longitude;
	float accuracy;
	double altitude;
	float bearing;
	float speed;
	long time;
	String provider;
	String province;
	String city;
	String district;
	String address;
	String adCode;
	String cityCode;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getBearing() {
		return bearing;
	}

	public float getSpeed() {
		return speed;
	}

	public long getTime() {
		return time;
	}

	public String getProvider() {
		return provider;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	/** The district's administrative code, e.g. "440304". */
	public String getAdCode() {
		return adCode;
	}

	/** The city's administrative code, e.g. "440300". */
	public String getCityCode() {
		return cityCode;
	}
}
