/*
 * Builds GET request descriptions for a remote place-search endpoint and its suggestion endpoint,
 * returned as CldKReturn from CldOlsNetUtils.getGetParmsNoEncode. Each builder first URL-encodes
 * its own text arguments as UTF-8. It then starts from the fresh map that getPubMap returns,
 * holding the access key, adds the boundary, keyword and paging or policy fields, and hands the
 * map and endpoint to that builder. All builders are static and share no mutable state, so they
 * can be called without getInstance.
 */
package com.belbetra.ols.module.search.tx;

import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CldDalKTXSearch {
    private static String URL_HEAD_SEARCH = "https://apis.map.qq.com/ws/place/v1/search";
    private static String URL_HEAD_SUGGEST = "https://apis.map.qq.com/ws/place/v1/suggestion";
    /**
     * Fixed offsets applied after scaling stored coordinates: each coordinate is divided by 3.6e6,
     * then BASE_X is taken off x and BASE_Y off y.
     */
    private static final double BASE_X = 0.092695;
    private static final double BASE_Y = 0.065917;
    
	private static CldDalKTXSearch instance;
	private static String codeType = "utf-8";  //utf-8,GBk

    /**
     * Created lazily on first call; every other member is static, so the instance carries no state
     * of its own.
     */
    public static CldDalKTXSearch getInstance() {
        if (instance == null) {
            instance = new CldDalKTXSearch();
        }
        return instance;
    }

	private CldDalKTXSearch(){

	}
	
    /**
     * A new map per call, so parameters added for one request never leak into another.
     */
    private static Map<String, Object> getPubMap() {
        Map<String, Object> parmsMap = new HashMap<String, Object>();
        parmsMap.put("key", "YOUR_TX_MAP_KEY"); 
        return parmsMap;
    }
	
    public static CldKReturn getSearchInCityUrl(String city, String keyword, int pageSize, int pageNo,
            String order) {
        // If the charset is unsupported, the exception is only printed and any value not yet
        // encoded stays as passed; a null city or keyword makes URLEncoder.encode throw
        // NullPointerException, which is not caught here.
        try {
            city = URLEncoder.encode(city, codeType);
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> parmsMap = getPubMap();
        // The encoded city sits inside region(...,0); the remaining fields go in unencoded, and
        // the page number is passed through as given.
        parmsMap.put("boundary", "region(" + city + ",0)");
        parmsMap.put("keyword", keyword);
        parmsMap.put("page_size", pageSize);
        parmsMap.put("page_index", pageNo);
        parmsMap.put("orderby", order);
        return CldOlsNetUtils.getGetParmsNoEncode(parmsMap, URL_HEAD_SEARCH, null);
    }
    
    public static CldKReturn getSearchNearByUrl(ProtCommon.GeoPoint centre, int radius, String keyword, int pageSize, int pageNo, 
            String order) {
        try {
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> parmsMap = getPubMap();
        // The y value goes first in nearby(...), then x, then radius. For example, y 144000000
        // gives 144000000/3.6e6 - 0.065917 = 39.934083, and x 421200000 gives 117 - 0.092695 =
        // 116.907305. A null centre leaves boundary out entirely.
        if(centre != null) {
            parmsMap.put("boundary", "nearby(" + ((double)centre.y/3.6e6 - BASE_Y) + "," 
                    + ((double)centre.x/3.6e6 - BASE_X) + "," + radius + ")");
        }
        parmsMap.put("keyword", keyword);
        parmsMap.put("page_size", pageSize);
        parmsMap.put("page_index", pageNo);
        parmsMap.put("orderby", order);
        return CldOlsNetUtils.getGetParmsNoEncode(parmsMap, URL_HEAD_SEARCH, null);
    }
    
    public static CldKReturn getSearchRectAngleUrl(ProtCommon.GeoPoint pt1, ProtCommon.GeoPoint pt2, String keyword, int pageSize, 
            int pageNo, String order) {
        try {
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> parmsMap = getPubMap();
        // Both corners are required; if either is null no boundary is sent. Each corner is written
        // y before x, scaled and offset the same way as in getSearchNearByUrl.
        if(pt1 != null && pt2 != null) {
            String val = "rectangle(" + ((double)pt1.y/3.6e6-BASE_Y) + "," 
                    + ((double)pt1.x/3.6e6-BASE_X) + "," + ((double)pt2.y/3.6e6-BASE_Y) + ","
                    + ((double)pt2.x/3.6e6-BASE_X) + ")";
            parmsMap.put("boundary", val);
        }
        parmsMap.put("keyword", keyword);
        parmsMap.put("page_size", pageSize);
        parmsMap.put("page_index", pageNo);
        parmsMap.put("orderby", order);
        return CldOlsNetUtils.getGetParmsNoEncode(parmsMap, URL_HEAD_SEARCH, null);
    }
    
    public static CldKReturn getSuggestUrl(String city, String keyword) {
        try {
            city = URLEncoder.encode(city, codeType);
            keyword = URLEncoder.encode(keyword, codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, Object> parmsMap = getPubMap();
        // Here the city goes under region as a plain value rather than inside a boundary
        // expression.
        parmsMap.put("region", city);
        parmsMap.put("keyword", keyword);
        parmsMap.put("policy", 1);
        return CldOlsNetUtils.getGetParmsNoEncode(parmsMap, URL_HEAD_SUGGEST, null);
    }
}
