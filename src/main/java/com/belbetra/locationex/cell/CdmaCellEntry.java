package com.belbetra.locationex.cell;

/**
 * A CDMA base station: country and network code, system, network and base station id, signal in dBm
 * and the station's own position as the network gives it (quarter seconds of arc).
 */
public class CdmaCellEntry {
	private String mcc;
	private String mnc;
	private int systemId;
	private int networkId;
	private int baseStationId;
	private int signal;
	private int latitude;
	private int longitude;

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public int getNetworkId() {
		return networkId;
	}

	public void setNetworkId(int networkId) {
		this.networkId = networkId;
	}

	public int getBaseStationId() {
		return baseStationId;
	}

	public void setBaseStationId(int baseStationId) {
		this.baseStationId = baseStationId;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return mcc + "," + mnc + "," + systemId + "," + networkId + "," + baseStationId + "," + signal;
	}
}
