package com.belbetra.mapapi.search;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;

/** The search's engine helpers: districts, distances, nearest road, POI categories and K-codes. */
public class CldSearchUtils {
	/** Id of the last search (an online answer's search id, "0" offline). */
	public static String searchId = "0";

	/** The engine's POI categories by name. */
	private static final String[] CATEGORY_NAMES = {"加油站", "停车场", "美食", "酒店", "ATM", "景点", "车站", "医院", "物流"};
	private static final int[] CATEGORY_IDS = {10100, 10200, 20100, 30100, 40100, 50100, 60100, 70100, 80100};

	public static boolean isKcode(String keyword) {
		return SearchUtils.isKcode(keyword);
	}

	/** The ids of the categories the keyword names (empty when it names none). */
	public static List<HPDefine.HPLongResult> getCategoryIdList(String keyword) {
		List<HPDefine.HPLongResult> ids = new ArrayList<HPDefine.HPLongResult>();
		for (int i = 0; i < CATEGORY_NAMES.length; i++) {
			if (CATEGORY_NAMES[i].equalsIgnoreCase(keyword)) {
				HPDefine.HPLongResult id = new HPDefine.HPLongResult();
				id.setData(CATEGORY_IDS[i]);
				ids.add(id);
			}
		}
		return ids;
	}

	public static String getDistrictName(HPSysEnv sysEnv, int districtId) {
		HPDefine.HPString name = new HPDefine.HPString();
		sysEnv.getPOISearchAPI().getDistrictName(districtId, name);
		return name.getData();
	}

	public static long getParentDistrictID(HPSysEnv sysEnv, int districtId) {
		HPDefine.HPLongResult parent = new HPDefine.HPLongResult();
		sysEnv.getPOISearchAPI().getParentDistrictID(districtId, parent);
		return parent.getData();
	}

	/** The top-level district (province or municipality) holding the district. */
	public static long getProvinceId(HPSysEnv sysEnv, int districtId) {
		long id = districtId;
		for (long parent; id > 0 && (parent = getParentDistrictID(sysEnv, (int) id)) > 0; ) {
			id = parent;
		}
		return id;
	}

	/**
	 * The city holding the district (0 for none): below a province the city level, whose ids end in
	 * 00; a municipality's districts belong to the municipality itself.
	 */
	public static long getCityId(HPSysEnv sysEnv, int districtId) {
		List<Integer> chain = new ArrayList<Integer>();
		for (long id = districtId; id > 0; id = getParentDistrictID(sysEnv, (int) id)) {
			chain.add(0, (int) id);
		}
		if (chain.isEmpty()) {
			return 0;
		}
		return chain.size() == 1 || chain.get(1) % 100 != 0 ? chain.get(0) : chain.get(1);
	}

	/**
	 * Of the district and its parents, the one at level (1 province, 2 city, 3 district): {id, name},
	 * or {0, null} when it is not that deep.
	 */
	public static Object[] getSingleDistrict(int districtId, int level) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		List<Integer> chain = new ArrayList<Integer>();
		for (long id = districtId; id > 0; id = getParentDistrictID(sysEnv, (int) id)) {
			chain.add(0, (int) id);
		}
		if (chain.size() < level) {
			return new Object[] {0, null};
		}
		int id = chain.get(level - 1);
		return new Object[] {id, getDistrictName(sysEnv, id)};
	}

	/** The names of the district and its parents, top first; isAll false leaves out the top level. */
	public static String getDistrictFullName(int districtId, boolean isAll) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		StringBuilder name = new StringBuilder();
		for (long id = districtId; id > 0; ) {
			long parent = getParentDistrictID(sysEnv, (int) id);
			if (isAll || parent > 0) {
				name.insert(0, getDistrictName(sysEnv, (int) id));
			}
			id = parent;
		}
		return name.toString();
	}

	/** Metres from the map's centre to the point (engine units). */
	public static double getDistances(int x, int y) {
		HPDefine.HPWPoint center = CldMapApi.getNMapCenter();
		return getDistances(x, y, (int) center.x, (int) center.y);
	}

	/** Metres between two points (engine units). */
	public static double getDistances(int x1, int y1, int x2, int y2) {
		double k = 111320.0 / 3600000;
		double dx = (x1 - x2) * k * Math.cos(Math.toRadians((y1 + (double) y2) / 7200000));
		double dy = (y1 - y2) * k;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** Asks the engine for the road nearest the point within radius metres; 0 when asked. */
	public static int getRoadByPoint(HPDefine.HPWPoint point, int radius, HPPOISearchAPI.HPPSGetNearestInfoInterface listener) {
		return CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetNearestRoadName(point, radius, listener, 0);
	}
}
