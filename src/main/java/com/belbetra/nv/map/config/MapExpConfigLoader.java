package com.belbetra.nv.map.config;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The map experience config, per scale index, read once from mapexp.json in the SDK's param folder:
 * {"poiDensity":[d,..], "floorHeight":[cm,..], "samePoi":[[[kind,density],..],..],
 * "poiHide":[[kind,..],..], "poiHideBrowse":[[kind,..],..]} (poiHideBrowse while a route or the map is
 * browsed). Without the file, or for a scale it leaves out, the map's own settings stay.
 */
public class MapExpConfigLoader {
	private static MapExpConfigLoader instance;
	private final MapExpControlParam.PoiDensityControlBean[] poiDensity;
	private final MapExpControlParam.FloorControlBean[] floor;
	private final ArrayList<ArrayList<MapExpControlParam.SamePoiControlBean>> samePoi =
			new ArrayList<ArrayList<MapExpControlParam.SamePoiControlBean>>();
	private final int[][] poiHide, poiHideBrowse;
	/** The longest list of hidden kinds. */
	private int poiHideNum;

	public static synchronized MapExpConfigLoader getInstatnce() {
		if (instance == null) {
			instance = new MapExpConfigLoader();
		}
		return instance;
	}

	private MapExpConfigLoader() {
		int n = CldNvBaseEnv.getHpSysEnv().getMapView().getMaxScaleIndex() + 1;
		poiDensity = new MapExpControlParam.PoiDensityControlBean[n];
		floor = new MapExpControlParam.FloorControlBean[n];
		poiHide = new int[n][];
		poiHideBrowse = new int[n][];
		for (int i = 0; i < n; i++) {
			samePoi.add(new ArrayList<MapExpControlParam.SamePoiControlBean>());
		}
		File file = new File(CldNvBaseEnv.getAppParamFilePath(), "mapexp.json");
		try {
			JSONObject o = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
					: new JSONObject();
			for (int i = 0; i < n; i++) {
				JSONArray a = at(o, "samePoi", i);
				for (int j = 0; a != null && j < a.length(); j++) {
					MapExpControlParam.SamePoiControlBean b = new MapExpControlParam.SamePoiControlBean();
					b.kindCode = a.getJSONArray(j).getInt(0);
					b.density = a.getJSONArray(j).getInt(1);
					samePoi.get(i).add(b);
				}
				JSONArray d = o.optJSONArray("poiDensity");
				if (d != null && i < d.length()) {
					poiDensity[i] = new MapExpControlParam.PoiDensityControlBean();
					poiDensity[i].density = d.getInt(i);
				}
				JSONArray f = o.optJSONArray("floorHeight");
				if (f != null && i < f.length()) {
					floor[i] = new MapExpControlParam.FloorControlBean();
					floor[i].floorHeight = f.getInt(i);
				}
				poiHide[i] = ints(at(o, "poiHide", i));
				poiHideBrowse[i] = ints(at(o, "poiHideBrowse", i));
			}
		} catch (Exception e) {
			CldLog.e("MapExpConfigLoader", "mapexp.json: " + e);
		}
	}

	private static JSONArray at(JSONObject o, String key, int i) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? null : a.optJSONArray(i);
	}

	private int[] ints(JSONArray a) throws Exception {
		int[] r = new int[a == null ? 0 : a.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = a.getInt(i);
		}
		poiHideNum = Math.max(poiHideNum, r.length);
		return r;
	}

	/** By scale index; an entry is null where the config has none. */
	public MapExpControlParam.PoiDensityControlBean[] getPoiDensityControlParmas() {
		return poiDensity;
	}

	public MapExpControlParam.FloorControlBean[] getFloorControlParmas() {
		return floor;
	}

	public ArrayList<MapExpControlParam.SamePoiControlBean> getSamePoiControlParmas(int scaleIndex) {
		return samePoi.get(scaleIndex);
	}

	/** The POI kinds whose labels are hidden at the scale (browsing: while a route or the map is browsed). */
	public int[] getPoiHideType(int scaleIndex, boolean browsing) {
		return (browsing ? poiHideBrowse : poiHide)[scaleIndex];
	}

	/** The most POI kinds one scale hides. */
	public int getPoiHideNum() {
		return poiHideNum;
	}
}
