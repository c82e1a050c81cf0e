package com.belbetra.location;

/**
 * What the location part reports: fixes (type 1 GPS, in WGS84 degrees; type 2 network, in the map's
 * degrees: GCJ-02 plus the engine's offset), the raw NMEA sentences and the satellites in view.
 */
public interface ICldLocationChangeListener {
	/** accuracy in m, altitude in m, bearing in degrees, time in ms, speed in m/s. */
	void onLocationChange(int type, double latitude, double longitude, int accuracy, double altitude, float bearing,
			long time, float speed);

	void onOutputNmeaData(long time, String nmea);

	/** The first count entries are the satellites selected; the others in view follow them. */
	void onSatelliteStatusChange(int count, int[] prns, float[] snrs, float[] elevations, float[] azimuths);
}
