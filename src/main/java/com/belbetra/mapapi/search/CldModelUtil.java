package com.belbetra.mapapi.search;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.poi.PoiDetailResult;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSpec;

import java.util.ArrayList;
import java.util.List;

/** Conversions between the search protocol's types and the SDK's. */
public class CldModelUtil {
	/** A location as the engine takes it: degrees (longitude within 180) are converted, engine units kept. */
	public static LatLng convertLatLngInput(LatLng location) {
		if (Math.abs(location.longitude) <= 180 && Math.abs(location.latitude) <= 90) {
			return SDKInitializer.CoordinateConvert.latLng2Cld(location);
		}
		return new LatLng(location.latitude, location.longitude);
	}

	/** A location (degrees or engine units) as a protocol point in engine units. */
	public static ProtCommon.GeoPoint convertLatlng2Shape(LatLng location) {
		ProtCommon.GeoPoint p = new ProtCommon.GeoPoint();
		if (location != null) {
			LatLng cld = convertLatLngInput(location);
			p.x = (long) cld.longitude;
			p.y = (long) cld.latitude;
		}
		return p;
	}

	/** Protocol POIs as the public API's, positions in degrees. */
	public static List<PoiInfo> convertPois2Infos(List<ProtSpec.PoiSpec> pois) {
		List<PoiInfo> infos = new ArrayList<PoiInfo>();
		for (ProtSpec.PoiSpec p : pois) {
			PoiInfo info = new PoiInfo();
			info.uid = p.uid;
			info.name = p.name;
			info.address = p.address;
			info.location = SDKInitializer.CoordinateConvert.cld2LatLng(p.xy.x, p.xy.y);
			infos.add(info);
		}
		return infos;
	}

	/** A protocol POI as the SDK's, position in engine units. */
	public static CldSearchSpec.CldPoiInfo convertPoi2Info(ProtSpec.PoiSpec p) {
		CldSearchSpec.CldPoiInfo info = new CldSearchSpec.CldPoiInfo();
		info.uid = p.uid;
		info.name = p.name;
		info.address = p.address;
		info.tel = p.tel;
		info.typeCode = p.typeCode;
		info.distance = p.distance;
		info.location.longitude = p.xy.x;
		info.location.latitude = p.xy.y;
		info.pcd = p.pcd;
		return info;
	}

	public static PoiDetailResult convertPoi2Detail(ProtSpec.PoiSpec p) {
		PoiDetailResult detail = new PoiDetailResult();
		detail.uid = p.uid;
		detail.name = p.name;
		detail.address = p.address;
		detail.telephone = p.tel;
		detail.location = SDKInitializer.CoordinateConvert.cld2LatLng(p.xy.x, p.xy.y);
		return detail;
	}

	/** A location in engine units as degrees. */
	public static LatLng coordinate(LatLng cld) {
		return SDKInitializer.CoordinateConvert.cld2LatLng((long) cld.longitude, (long) cld.latitude);
	}
}
