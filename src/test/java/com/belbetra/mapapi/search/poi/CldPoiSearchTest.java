/*
 * Tests keyword POI search with CldPoiSearch: online city search paged forward and back, bound
 * search, an offline city search once the network is gone, POI detail by uid, and a keyword
 * answered as a reverse geocode. Before each test the server and SDK are set up and one listener
 * is attached that stores every page in a shared field. The helper next() clears that field and
 * waits for the next result, so each request must be made before the helper is called.
 */
package com.belbetra.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belbetra.Navi;
import com.belbetra.file.CldFile;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.api.CldOnPoiDetailSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiBoundSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiDetailOption;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Keyword search online (pages) and offline through the engine; POI detail; a K-code resolved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CldPoiSearchTest {
    /**
     * Holds the latest page from the shared listener; next() clears it before each wait.
     */
    private final AtomicReference<CldSearchResult> page = new AtomicReference<>();
    /**
     * The same listener instance is attached to the search and also passed to next and previous,
     * so all pages land in the same field.
     */
    private final CldOnPoiSearchResultListener listener = new CldOnPoiSearchResultListener() {
        public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
            page.set(result);
        }
    };
    private CldPoiSearch search;

    @Before
    public void start() throws Exception {
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        search = CldPoiSearch.newInstance();
        search.setOnPoiSearchListner(listener);
    }

    /**
     * Clearing before waiting keeps the result of a previous request from being read as this
     * one's.
     */
    private CldSearchResult next() throws InterruptedException {
        page.set(null);
        return Navi.await(page);
    }

    private static CldPoiCitySearchOption inShenzhen(String keyword) {
        CldPoiCitySearchOption option = new CldPoiCitySearchOption();
        option.city = "深圳";
        option.keyword = keyword;
        // Two per page: with three hotels in total, page one holds two and page two one.
        option.pageCapacity = 2;
        return option;
    }

    @Test
    public void pagesOnlineThenOfflineWithoutNetwork() throws Exception {
        search.searchInCity(inShenzhen("酒店"));
        CldSearchResult first = next();
        assertTrue(first.isOnlineData);
        assertEquals(3, first.totalCount);
        assertEquals("香格里拉大酒店", first.pois.get(0).name);
        // Traced with totalCount 3 and pageCapacity 2: after page one, one POI remains, so more is
        // expected; after page two nothing remains, and previous returns page one with two POIs.
        assertTrue(search.isHaveMore());
        search.next(listener);
        assertEquals("南山希尔顿酒店", next().pois.get(0).name);
        assertFalse(search.isHaveMore());
        search.previous(listener);
        assertEquals(2, next().pois.size());

        CldPoiBoundSearchOption bound = new CldPoiBoundSearchOption();
        bound.keyword = "酒店";
        bound.latLngBounds = new LatLngBounds();
        bound.latLngBounds.southwest = new LatLng(22.52, 114.0);
        bound.latLngBounds.northeast = new LatLng(22.56, 114.07);
        search.searchInBound(bound);
        assertEquals("福田香格里拉酒店", next().pois.get(0).name);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager shadow is left with no active network, so the next
        // search is expected to run offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // An offline map file for 440300 is created under the app path; the offline search below
        // names the same code as its city.
        CldFile.create(CldNvBaseEnv.getAppPath() + "/map/440300.ndz", true);
        CldPoiCitySearchOption offline = inShenzhen("酒店");
        // The offline search takes the code matching the file's name in place of the city's name.
        offline.city = "440300";
        search.searchJustPOI(offline);
        CldSearchResult local = next();
        assertFalse(local.isOnlineData);
        assertEquals(3, local.totalCount);
        assertEquals("罗湖区", local.pois.get(0).pcd.district);
    }

    @Test
    public void detailAndKcode() throws Exception {
        final AtomicReference<CldPoiDetailResult> detail = new AtomicReference<>();
        search.setOnPoiDetailSearchListner(new CldOnPoiDetailSearchResultListener() {
            public void onGetPoiDetailResult(int errorCode, CldPoiDetailResult result) {
                detail.set(result);
            }
        });
        CldPoiDetailOption option = new CldPoiDetailOption();
        // The uid is passed as given; the expected phone number is checked on the detail result's
        // POI.
        option.uid = "11";
        search.searchPOIDetail(option);
        assertEquals("0755-88284088", Navi.await(detail).poi.tel);

        // This keyword is not expected to match as text: the result type is RESULT_RGEO, with a
        // road as the first POI and the area filled in rgeo.pcd.
        search.searchInCity(inShenzhen("2g1iphfyx"));
        CldSearchResult kcode = next();
        assertEquals(ProtSearch.SearchResultType.RESULT_RGEO, kcode.resultType);
        assertEquals("深南大道", kcode.pois.get(0).name);
        assertEquals("深圳市福田区", kcode.rgeo.pcd.district);
        assertEquals("深圳市", kcode.rgeo.pcd.city);
    }
}
