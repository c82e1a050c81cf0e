package com.belbetra.ols.module.search;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.olsbase.CldOlsNetUtils;

import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The online search service (OLS search): keyword, nearby, bound, along-route and detail searches,
 * geocode, reverse geocode, district and bus line searches. Points go in engine units (x, y).
 * Requests block, so they are made off the main thread.
 */
public class CldKSearchAPI {
	private static final String URL_HEAD = "http://search.navi.example/kss/";
	/** Logs each request and answer to the log file too. */
	public static boolean mLogToFile;

	/**
	 * GETs api with the given parameters (strings URL-encoded) and gives the answer's JSON, whose
	 * errcode is 0 on success, or null when no answer came.
	 */
	public static JSONObject request(String api, Map<String, Object> params) {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() instanceof String) {
				try {
					e.setValue(URLEncoder.encode((String) e.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		String url = CldOlsNetUtils.getGetParmsNoEncode(params, URL_HEAD + api, null).url;
		String answer = CldHttpClient.get(url);
		if (mLogToFile) {
			CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + "/search.log", CldLog.getLogHeader(url) + "\n" + answer);
		}
		try {
			return answer == null ? null : new JSONObject(answer);
		} catch (JSONException e) {
			CldLog.e("CldKSearchAPI", "bad answer: " + answer);
			return null;
		}
	}

	/** The answer's errcode (0: success), -1 when no answer came. */
	public static int errCode(JSONObject answer) {
		return answer == null ? -1 : answer.optInt("errcode", -1);
	}

	/** The answer's errmsg, "network error" when no answer came. */
	public static String errMsg(JSONObject answer) {
		return answer == null ? "network error" : answer.optString("errmsg");
	}

	/** A POI search: keyword or categories, in a city, around center within range, or along / inside lstOfPoint. */
	public static class CldOlsSearchParam {
		public String keyword = "";
		public String city;
		public ProtCommon.GeoPoint center;
		public List<ProtCommon.GeoPoint> lstOfPoint;
		public int range;
		public List<String> lstOfCategory;
		public int start;
		public int count = 10;
		public ProtSearch.DetailLevel detailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
		public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
		public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
		public boolean isBusline;
		public boolean isRouting;
	}

	public interface ICldSearchResultListener {
		/** errCode 0 and the page found, or the error (-1: no answer) with the answer's status. */
		void onResult(int errCode, ProtSearch.SearchResult result);
	}

	/** POIs along the route shape lstOfPoint, within range metres of it. */
	public static void searchJourney(CldOlsSearchParam param, ICldSearchResultListener listener) {
		search("journey", param, listener);
	}

	/**
	 * Runs the search api ("keyword" in a city, "bound" inside the rectangle of the first two points,
	 * "near" around center, "journey" along the points, "detail" of the POI whose uid is keyword) and
	 * gives its answer to listener.
	 */
	public static void search(String api, CldOlsSearchParam param, ICldSearchResultListener listener) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("keyword", param.keyword == null ? "" : param.keyword);
		if (param.city != null) {
			params.put("city", param.city);
		}
		if (param.center != null) {
			params.put("center", param.center.x + "," + param.center.y);
		}
		if (param.lstOfPoint != null) {
			StringBuilder points = new StringBuilder();
			for (ProtCommon.GeoPoint p : param.lstOfPoint) {
				points.append(points.length() == 0 ? "" : ";").append(p.x).append(',').append(p.y);
			}
			params.put("points", points.toString());
		}
		if (param.lstOfCategory != null && param.lstOfCategory.size() > 0) {
			StringBuilder cats = new StringBuilder();
			for (String c : param.lstOfCategory) {
				cats.append(cats.length() == 0 ? "" : ",").append(c);
			}
			params.put("category", cats.toString());
		}
		params.put("range", param.range);
		params.put("start", param.start);
		params.put("count", param.count);
		JSONObject answer = request(api, params);
		ProtSearch.SearchResult result = new ProtSearch.SearchResult();
		int errCode = errCode(answer);
		result.setErrorcode(new ProtCommon.ErrorCode(errCode, errMsg(answer)));
		if (errCode == 0) {
			result.count = answer.optInt("total");
			result.searchId = answer.optString("searchid");
			JSONArray pois = answer.optJSONArray("pois");
			for (int i = 0; pois != null && i < pois.length(); i++) {
				JSONObject o = pois.optJSONObject(i);
				ProtSpec.PoiSpec poi = new ProtSpec.PoiSpec();
				poi.uid = o.optString("uid");
				poi.name = o.optString("name");
				poi.address = o.optString("address");
				poi.tel = o.optString("tel");
				poi.typeCode = o.optInt("typecode");
				poi.distance = o.optInt("distance");
				poi.xy.x = o.optLong("x");
				poi.xy.y = o.optLong("y");
				poi.pcd.province = o.optString("province");
				poi.pcd.city = o.optString("city");
				poi.pcd.district = o.optString("district");
				poi.pcd.adcode = o.optInt("adcode");
				result.pois.add(poi);
			}
		}
		listener.onResult(errCode, result);
	}
}
