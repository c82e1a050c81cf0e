package com.belbetra.locationex.log;

import android.location.Location;
import android.net.wifi.ScanResult;

import com.belbetra.locationex.cell.CdmaCellEntry;
import com.belbetra.locationex.cell.GsmCellEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What one positioning request was made of, for the positioning log: the encoded device
 * identifiers, the GPS fix with its satellites' total signal, the cells and the scanned access points.
 */
public class LocationRecord {
	public String imei;
	public String imsi;
	public String mac;
	private String gps = "";
	private final List<Object> cells = new ArrayList<Object>();
	private final List<String> wifis = new ArrayList<String>();

	/** The number in the DecimalFormat pattern (an empty one keeps all its digits), without grouping. */
	public static String format(Number value, String pattern) {
		DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		f.setGroupingUsed(false);
		return f.format(value);
	}

	public void setGps(Location location, float snr) {
		gps = location.getLongitude() + "," + location.getLatitude() + "," + location.getAccuracy() + ","
				+ location.getSpeed() + "," + snr;
	}

	public void setGsmCells(List<GsmCellEntry> list) {
		cells.addAll(list);
	}

	public void setCdmaCells(List<CdmaCellEntry> list) {
		cells.addAll(list);
	}

	public void setScanResults(List<ScanResult> list) {
		for (ScanResult r : list) {
			wifis.add(r.BSSID + "," + r.level);
		}
	}

	public void clear() {
		imei = imsi = mac = null;
		gps = "";
		cells.clear();
		wifis.clear();
	}

	@Override
	public String toString() {
		return "imei:" + imei + " imsi:" + imsi + " mac:" + mac + " gps:" + gps + " cells:" + cells + " wifis:" + wifis;
	}
}
