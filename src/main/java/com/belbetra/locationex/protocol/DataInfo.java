package com.belbetra.locationex.protocol;

import java.util.List;

/**
 * The radio part of a request: network type ("2G".."5G"), interface (1 Wi-Fi on, 2 connected), the
 * serving cell and its neighbours, the connected access point and the ones scanned.
 */
public class DataInfo {
	public String nettype;
	public String inftype;
	public CellInfoBean cell;
	public List<CellInfoBean> nbs;
	public WifiInfoBean mmac;
	public List<WifiInfoBean> macs;

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}

	public void setInftype(String inftype) {
		this.inftype = inftype;
	}

	public void setCell(CellInfoBean cell) {
		this.cell = cell;
	}

	public void setNbs(List<CellInfoBean> nbs) {
		this.nbs = nbs;
	}

	public void setMmac(WifiInfoBean mmac) {
		this.mmac = mmac;
	}

	public void setMacs(List<WifiInfoBean> macs) {
		this.macs = macs;
	}
}
