package com.belbetra.nv.mapmgr;

import com.belbetra.file.CldFile;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

/**
 * Which offline map data is on the device: the map of a city is the file map/CITYID.ndz under the
 * SDK's folder, the district index map/district.ndz.
 */
public class CldMapMgrUtil {
	/** Whether the offline map of the city holding the point (or, without one, the district id) is there. */
	public static boolean isOfflineMapExist(HPDefine.HPWPoint point, HPDefine.HPLongResult districtId) {
		int id;
		if (point != null) {
			HPDefine.HPLongResult out = new HPDefine.HPLongResult();
			CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictIDByCoord(point, 20, out);
			id = out.getData();
		} else {
			id = districtId == null ? 0 : districtId.getData();
		}
		long cityId = CldSearchUtils.getCityId(CldNvBaseEnv.getHpSysEnv(), id);
		return cityId > 0 && CldFile.isExist(CldNvBaseEnv.getAppPath() + "/map/" + cityId + ".ndz");
	}

	public static boolean isDistrictFileExist() {
		return CldFile.isExist(CldNvBaseEnv.getAppPath() + "/map/district.ndz");
	}
}
