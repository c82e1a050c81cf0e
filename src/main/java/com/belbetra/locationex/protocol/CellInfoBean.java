package com.belbetra.locationex.protocol;

/**
 * A cell as sent: country and network code (for CDMA the system id), area code (CDMA: network id),
 * cell id (CDMA: base station id), signal in dBm and, for CDMA, the station's own position.
 */
public class CellInfoBean {
	public short mcc;
	public short mnc;
	public int lac;
	public int cellid;
	public short signal;
	public double lat;
	public double lng;

	public void setMcc(short mcc) {
		this.mcc = mcc;
	}

	public void setMnc(short mnc) {
		this.mnc = mnc;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public void setCellid(int cellid) {
		this.cellid = cellid;
	}

	public void setSignal(short signal) {
		this.signal = signal;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
