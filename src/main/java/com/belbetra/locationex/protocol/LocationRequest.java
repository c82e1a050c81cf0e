package com.belbetra.locationex.protocol;

/**
 * One positioning request as it is sent (JSON): the radio data (di), the client and its GPS fix
 * (hi), the protocol version and whether the place's address is wanted (rgeo).
 */
public class LocationRequest {
	public DataInfo di;
	public ClientInfo hi;
	public String ver;
	public boolean rgeo;

	public void setDi(DataInfo di) {
		this.di = di;
	}

	public void setHi(ClientInfo hi) {
		this.hi = hi;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setRgeo(boolean rgeo) {
		this.rgeo = rgeo;
	}
}
