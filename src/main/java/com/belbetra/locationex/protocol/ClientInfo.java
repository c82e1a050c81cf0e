package com.belbetra.locationex.protocol;

/**
 * The client part of a request: CDMA phone (1) or not, the GPS fix (gps "2" when sent; its longitude,
 * latitude, accuracy in m and speed in km/h), a position from another source (nlng, nlat, src), the
 * device's identifiers and the licence and client id of LocationService.setAuth.
 */
public class ClientInfo {
	public int cdma;
	public String gps;
	public String glng;
	public String glat;
	public String precision;
	public String speed;
	public String nlng;
	public String nlat;
	public String src;
	public String imei;
	public String license;
	public String clientid;
	public String imsi;
	public String mac;
}
