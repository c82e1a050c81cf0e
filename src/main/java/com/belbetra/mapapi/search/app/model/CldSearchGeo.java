package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.ols.module.search.parse.ProtCommon;

import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding inside a search answer. */
public class CldSearchGeo {
	/** The point (engine units), its province, city and district, and the POIs at it. */
	public static class CldRGeoItem {
		public LatLng xy = new LatLng();
		public ProtCommon.PCD pcd;
		public List<CldSearchSpec.CldPoiInfo> pois = new ArrayList<CldSearchSpec.CldPoiInfo>();
	}
}
