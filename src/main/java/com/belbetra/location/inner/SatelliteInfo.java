package com.belbetra.location.inner;

/** One satellite in view: PRN (svid), signal (C/N0 in dB-Hz), elevation and azimuth in degrees. */
public class SatelliteInfo {
	private final int prn;
	private final float snr;
	private final float elevation;
	private final float azimuth;
	private final boolean usedInFix;

	public SatelliteInfo(int prn, float snr, float elevation, float azimuth, boolean usedInFix) {
		this.prn = prn;
		this.snr = snr;
		this.elevation = elevation;
		this.azimuth = azimuth;
		this.usedInFix = usedInFix;
	}

	public int getPrn() {
		return prn;
	}

	public float getSnr() {
		return snr;
	}

	public float getElevation() {
		return elevation;
	}

	public float getAzimuth() {
		return azimuth;
	}

	public boolean isUsedInFix() {
		return usedInFix;
	}
}
