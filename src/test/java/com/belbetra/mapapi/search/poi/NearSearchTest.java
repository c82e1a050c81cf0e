/*
 * Tests nearby search with CldPoiNearSearch, first online around a point with a radius and paged,
 * then offline after the network is removed and an offline map file is created. The same option
 * object is reused throughout, so its page fields are set back before the offline search. A second
 * test checks that an offline-only search with no location still answers.
 */
package com.belbetra.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belbetra.Navi;
import com.belbetra.file.CldFile;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.nv.env.CldNvBaseEnv;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Nearby search online (paged), then without network on the offline map through the engine (message 1034). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearSearchTest {
    @Test
    public void nearbyOnlineThenOffline() throws Exception {
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        final AtomicReference<CldSearchResult> page = new AtomicReference<>();
        CldPoiNearSearch search = CldPoiNearSearch.newInstance();
        CldOnPoiSearchResultListener listener = new CldOnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
                page.set(result);
            }
        };
        search.setOnPoiSearchListner(listener);
        CldPoiNearSearchOption option = new CldPoiNearSearchOption();
        option.keyword = "加油站";
        // The two raw integers are passed to LatLng as given.
        option.location = new LatLng(81384901, 410769702);
        option.radius = 5000;
        option.pageCapacity = 5;
        search.searchNearby(option);
        CldSearchResult online = Navi.await(page);
        assertEquals("中石化深南加油站", online.pois.get(0).name);
        // The nearest station is expected at distance 0, and only two stations fall within 5000
        // with room for five.
        assertEquals(0, online.pois.get(0).distance);
        assertEquals(2, online.pois.size());
        // One per page over two results: the first page leaves one more, and next returns it and
        // leaves none.
        option.pageCapacity = 1;
        // Cleared before each request so Navi.await reads that request's page and not the one
        // stored earlier.
        page.set(null);
        search.searchNearby(option);
        Navi.await(page);
        assertTrue(search.isHaveMore());
        page.set(null);
        search.next(listener);
        assertEquals(1, Navi.await(page).pois.size());
        assertFalse(search.isHaveMore());
        // The option is reused offline, so it is asked again for page 0 with room for five
        // results.
        option.pageNum = 0;
        option.pageCapacity = 5;

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network and creating the 440300 map file lets the same search be
        // answered from the offline map.
        shadowOf(cm).setActiveNetworkInfo(null);
        CldFile.create(CldNvBaseEnv.getAppPath() + "/map/440300.ndz", true);
        page.set(null);
        search.searchNearby(option);
        CldSearchResult offline = Navi.await(page);
        assertFalse(offline.isOnlineData);
        assertEquals("中石油北环加油站", offline.pois.get(1).name);
        // Offline results are expected to carry a computed distance, positive for the second
        // station.
        assertTrue(offline.pois.get(1).distance > 0);
    }

    @Test
    public void offlineOnlyWithoutLocationStillAnswers() throws Exception {
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        final AtomicReference<CldSearchResult> page = new AtomicReference<>();
        CldPoiNearSearch search = CldPoiNearSearch.newInstance();
        search.setOnPoiSearchListner(new CldOnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
                page.set(result);
            }
        });
        CldPoiNearSearchOption option = new CldPoiNearSearchOption();
        option.keyword = "加油站";
        // Only the keyword and the offline pattern are set: no location, radius or page size, and
        // the test asks only that some result arrives.
        option.searchPattern = SearchPattern.SEARCH_OFFLINE;
        search.searchNearby(option);
        assertNotNull(Navi.await(page));
    }
}
