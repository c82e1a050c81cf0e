package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A bus station answer: errorCode 0 with the stations found, or the error. */
public class BusStationResult {
	public int errorCode;
	public String errorMsg;
	public List<BusStationInfo> stations = new ArrayList<BusStationInfo>();

	/** A station: its name, position in degrees and the names of the lines that stop there. */
	public static class BusStationInfo {
		public String name;
		public LatLng location;
		public List<String> lines = new ArrayList<String>();
	}
}
