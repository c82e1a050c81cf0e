/*
 * Checks the place-search URLs built by CldDalKTXSearch: a nearby search carries the key, the
 * centre in degrees with its radius, and the URL-encoded keyword, while a city search uses a
 * region with the page size and index.
 */
package com.belbetra.ols.module.search;

import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.tx.CldDalKTXSearch;

import org.junit.Test;

/** The place search URLs, their key the placeholder and points shifted back to degrees. */
public class CldDalKTXSearchTest {
    @Test
    public void urls() {
        ProtCommon.GeoPoint centre = new ProtCommon.GeoPoint();
        // The centre is given in the SDK's integer coordinates; the URL must carry it in degrees,
        // beginning 22.5409999 and 114.0099999.
        centre.x = 410769702;
        centre.y = 81384901;
        String near = CldDalKTXSearch.getSearchNearByUrl(centre, 500, "酒店", 10, 1, "_distance").url;
        // The URL is each assertion's message, so a failure prints it.
        assertTrue(near, near.startsWith("https://apis.map.qq.com/ws/place/v1/search?"));
        assertTrue(near, near.contains("key=YOUR_TX_MAP_KEY"));
        assertTrue(near, near.contains("boundary=nearby(22.5409999") && near.contains(",114.0099999") && near.contains(",500)"));
        // The keyword appears percent-encoded as UTF-8.
        assertTrue(near, near.contains("keyword=%E9%85%92%E5%BA%97"));
        String city = CldDalKTXSearch.getSearchInCityUrl("深圳", "酒店", 20, 2, "").url;
        assertTrue(city, city.contains("region(") && city.contains("page_size=20") && city.contains("page_index=2"));
    }
}
