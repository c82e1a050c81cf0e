package com.solrilix.travel.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.solrilix.travel.AppDriver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Route map (nothing starts it): TravelsRouteActivity opened by its intent with the guide
 * map's extras lists the town's a105b records nearest first, puts a marker on each, fits the camera
 * to the two corners and lays the guide map image (fileId) over them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TravelsRouteJobTest {

    @Test
    public void listsTheTownsParkingNearestFirstWithMarkers() throws Exception {
        TravelsRouteActivity route = openRoute();

        AppDriver.waitFor("the route records", 20_000, () -> route.getCurrent() == 2);
        List<String> ids = new ArrayList<>();
        for (HashMap<String, String> record : route.getTravelsRouteList()) {
            ids.add(record.get("id"));
        }
        assertEquals("3071 is at lat/lng, so it comes first", Arrays.asList("3071", "3070"), ids);
        assertEquals(2, held(route.getAMap(), "markers").size());
        AppDriver.waitFor("the guide map over the bounds", 20_000, () -> !held(route.getAMap(), "groundOverlays").isEmpty());
        LatLng centre = route.getAMap().getCameraPosition().target;
        assertTrue(centre.latitude > 30.8853 && centre.latitude < 30.8903);
        assertTrue(centre.longitude > 121.0055 && centre.longitude < 121.0169);
    }

    @Test
    public void aPullToRefreshReplacesTheMarkers() throws Exception {
        TravelsRouteActivity route = openRoute();
        AppDriver.waitFor("the route records", 20_000, () -> route.getCurrent() == 2);

        route.onRefresh();
        AppDriver.waitFor("the refreshed records", 20_000, () -> route.getCurrent() == 2);
        assertEquals(2, held(route.getAMap(), "markers").size());
    }

    /** What the map holds ("markers", "groundOverlays": the map stand-in keeps them in package fields). */
    private static List<?> held(AMap map, String what) {
        try {
            Field field = AMap.class.getDeclaredField(what);
            field.setAccessible(true);
            return (List<?>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The route map of town 1001 opened by its intent, with the server stand-in up. */
    private static TravelsRouteActivity openRoute() throws Exception {
        AppDriver.server();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.solrilix.travel", TravelsRouteActivity.class.getName())
                .putExtra("infoId", "1001")
                .putExtra("lat", "30.8903").putExtra("lng", "121.0169")
                .putExtra("lat1", "30.8853").putExtra("lng1", "121.0055")
                .putExtra("fileId", System.getProperty("travel.server.url") + "img/guide-1001.png");
        return Robolectric.buildActivity(TravelsRouteActivity.class, intent).setup().get();
    }
}
