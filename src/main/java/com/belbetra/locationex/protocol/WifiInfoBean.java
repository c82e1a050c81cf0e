package com.belbetra.locationex.protocol;

/**
 * A Wi-Fi access point as sent: its BSSID, signal in dBm and, for the connected one, its name.
 */
public class WifiInfoBean {
	public String mac;
	public short signal;
	public String name;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public short getSignal() {
		return signal;
	}

	public void setSignal(short signal) {
		this.signal = signal;
	}

	public void setName(String name) {
		this.name = name;
	}
}
