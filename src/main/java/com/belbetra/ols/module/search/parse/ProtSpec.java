package com.belbetra.ols.module.search.parse;

/** A POI as the search protocol gives it: position in engine units, distance in metres. */
public class ProtSpec {
	public static class PoiSpec {
		public String uid;
		public String name;
		public String address;
		public String tel;
		public int typeCode;
		public int distance;
		public ProtCommon.GeoPoint xy = new ProtCommon.GeoPoint();
		public ProtCommon.PCD pcd = new ProtCommon.PCD();
	}
}
