package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.ols.module.search.parse.ProtCommon;

import java.util.ArrayList;
import java.util.List;

/** The POIs of a search answer. */
public class CldSearchSpec {
	/** A POI: position in engine units, distance in metres, and its province, city and district. */
	public static class CldPoiInfo {
		public String uid;
		public String name;
		public String address;
		public String tel;
		public int typeCode;
		public int distance;
		public LatLng location = new LatLng();
		public ProtCommon.PCD pcd;
		/** POIs inside this one (the shops of a mall), when there are any. */
		public CldSubPois subPois;

		public int getX() {
			return (int) location.longitude;
		}

		public int getY() {
			return (int) location.latitude;
		}
	}

	public static class CldSubPois {
		public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
	}
}
