/*
 * Tests searching for POIs along a planned route, both with JourneySearch, which takes the route's
 * points, and with CldJourneySearch, which is given only a keyword and radius. Each test first
 * calls planRoute so the engine holds a route, then waits on an AtomicReference filled by the
 * search listener. The second test pages the offline results one POI at a time through isHaveMore
 * and next.
 */
package com.belbetra.mapapi.search.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbetra.Navi;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.api.CldJourneySearchOption;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** POIs along the engine's route online (JourneySearch); CldJourneySearch falls back offline (message 1037). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JourneySearchTest {
    @Test
    public void alongTheRoute() throws Exception {
        // The route must be planned before the search, because the online option's points are read
        // from the engine's route shape.
        planRoute();

        final AtomicReference<PoiResult> online = new AtomicReference<>();
        JourneySearch journey = JourneySearch.newInstance();
        journey.setOnPoiSearchListner(new OnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, PoiResult result) {
                online.set(result);
            }
        });
        JourneySearchOption option = new JourneySearchOption();
        option.keyword = "酒店";
        option.radius = 2000;
        // The points come from the route planned above; 40 and 30000 are passed to getRouteShape
        // as given.
        option.setLatLngs(CldGuide.getRouteShape(40, 30000));
        journey.searchJourney(option);
        assertEquals("香格里拉大酒店", Navi.await(online).getPoiInfos().get(0).name);

        final AtomicReference<CldSearchResult> offline = new AtomicReference<>();
        CldJourneySearch search = CldJourneySearch.newInstance();
        search.setOnPoiSearchListner(new CldOnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
                offline.set(result);
            }
        });
        // No points are set on this option; the search is still expected to answer with the same
        // top hotel, marked as not online data.
        CldJourneySearchOption local = new CldJourneySearchOption();
        local.keyword = "酒店";
        local.radius = 2000;
        search.searchJourney(local);
        CldSearchResult found = Navi.await(offline);
        assertFalse(found.isOnlineData);
        assertEquals("香格里拉大酒店", found.pois.get(0).name);
    }

    @Test
    public void offlineFallbackPagesOffline() throws Exception {
        planRoute();

        final AtomicReference<CldSearchResult> offline = new AtomicReference<>();
        CldOnPoiSearchResultListener listener = new CldOnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
                offline.set(result);
            }
        };
        CldJourneySearch search = CldJourneySearch.newInstance();
        search.setOnPoiSearchListner(listener);
        CldJourneySearchOption local = new CldJourneySearchOption();
        local.keyword = "酒店";
        local.radius = 2000;
        // With one POI per page, the first page holds only the top hotel, so more pages are
        // expected.
        local.pageCapacity = 1;
        search.searchJourney(local);
        assertFalse(Navi.await(offline).isOnlineData);
        assertTrue(search.isHaveMore());
        // Cleared so the await below reads the page delivered by next(), not the first page still
        // stored.
        offline.set(null);
        search.next(listener);
        CldSearchResult second = Navi.await(offline);
        assertEquals(1, second.pois.size());
        // The second page must be a different POI from the first page's hotel, showing the paging
        // moved forward.
        assertNotEquals("香格里拉大酒店", second.pois.get(0).name);
    }

    /** The engine's route through Shenzhen that both searches follow, planned with the server stand-in up. */
    private static void planRoute() throws Exception {
        // Same setup order as the other tests: Navi.server(), then SDK initialization, then the
        // route plan.
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        HPRoutePlanAPI.HPOnLineRouteParams route = new HPRoutePlanAPI.HPOnLineRouteParams();
        HPRoutePlanAPI.HPRPPosition start = new HPRoutePlanAPI.HPRPPosition();
        // Start and destination are raw engine coordinates passed to HPWPoint as given.
        start.setPoint(new HPDefine.HPWPoint(411154902, 81352501));
        HPRoutePlanAPI.HPRPPosition dest = new HPRoutePlanAPI.HPRPPosition();
        dest.setPoint(new HPDefine.HPWPoint(410636502, 81366901));
        route.setStart(start);
        route.setDest(dest);
        // The route is planned through the engine's route plan API from the shared system
        // environment, where the journey searches read it.
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().planRoute(route);
    }
}
