package com.belbetra.mapapi.search.busline;

import java.util.ArrayList;
import java.util.List;

/** A bus line answer: errorCode 0 with the lines found (a detail answer: the one line with its stations), or the error. */
public class AbsBuslineResult {
	public int errorCode;
	public String errorMsg;
	public List<BusLineInfo> buslines = new ArrayList<BusLineInfo>();

	/** A bus line: its id, name, and stations in order (only in a detail answer). */
	public static class BusLineInfo {
		public String uid;
		public String name;
		public List<BusStationResult.BusStationInfo> stations = new ArrayList<BusStationResult.BusStationInfo>();
	}
}
