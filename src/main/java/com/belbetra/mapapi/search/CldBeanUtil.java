/*
 * Turns a POI from the navigation engine's search into the SDK's CldPoiInfo, together with its
 * optional description and detail. Fields are copied and the position stays in engine units. The
 * province, city and district names are looked up in the engine from the POI's district id. The
 * overload that takes a location then recomputes the distance from that point.
 */
package com.belbetra.mapapi.search;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.ols.module.search.parse.ProtCommon;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

/** The engine's POIs as the SDK's. */
public class CldBeanUtil {
	/** As below, with the distance from location (engine units). */
	public static CldSearchSpec.CldPoiInfo convertHppoi2PoiInfo(HPSysEnv sysEnv, HPPOISearchAPI.HPPOI poi,
			HPPOISearchAPI.HPPOIDescription desc, HPPOISearchAPI.HPPOIDetail detail, boolean userPoi, LatLng location) {
		CldSearchSpec.CldPoiInfo info = convertHppoi2PoiInfo(sysEnv, poi, desc, detail, userPoi);
		// Without a location, the engine's own poi.Distance, copied by the five-argument overload,
		// is kept.
		if (location != null) {
			info.distance = (int) CldSearchUtils.getDistances((int) poi.X, (int) poi.Y, (int) location.longitude,
					(int) location.latitude);
		}
		return info;
	}

	public static CldSearchSpec.CldPoiInfo convertHppoi2PoiInfo(HPSysEnv sysEnv, HPPOISearchAPI.HPPOI poi,
			HPPOISearchAPI.HPPOIDescription desc, HPPOISearchAPI.HPPOIDetail detail, boolean userPoi) {
		CldSearchSpec.CldPoiInfo info = new CldSearchSpec.CldPoiInfo();
		info.uid = String.valueOf(poi.ID);
		info.name = poi.Name;
		// A user POI always gets an empty address, as does a POI with no description; a missing
		// detail leaves tel null instead.
		info.address = desc == null || userPoi ? "" : desc.Address;
		info.tel = detail == null ? null : detail.Tel;
		info.typeCode = poi.TypeCode;
		info.distance = poi.Distance;
		info.location.longitude = poi.X;
		info.location.latitude = poi.Y;
		ProtCommon.PCD pcd = new ProtCommon.PCD();
		pcd.adcode = poi.DistrictID;
		pcd.district = CldSearchUtils.getDistrictName(sysEnv, poi.DistrictID);
		// The city id comes from the district's parent chain and is narrowed to int for the name
		// lookup.
		long cityId = CldSearchUtils.getCityId(sysEnv, poi.DistrictID);
		pcd.city = CldSearchUtils.getDistrictName(sysEnv, (int) cityId);
		pcd.province = CldSearchUtils.getDistrictName(sysEnv, (int) CldSearchUtils.getProvinceId(sysEnv, poi.DistrictID));
		info.pcd = pcd;
		return info;
	}
}
