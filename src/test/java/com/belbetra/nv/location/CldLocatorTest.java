package com.belbetra.nv.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;

import com.belbetra.Navi;
import com.belbetra.location.CldLocationClientTest;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The navigation location feed hands the platform's GPS fixes to the engine, its position, the map and the district. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CldLocatorTest {

    /** Gives the platform's next GPS fix a second after the last, as the locator asks, and waits for it. */
    private static void fix(LocationManager lm, List<Integer> changes, double lon) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        int n = changes.size() + 1;
        shadowOf(lm).simulateLocation(CldLocationClientTest.fix(22.5421, lon));
        for (int i = 0; i < 100 && changes.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(n, changes.size());
    }

    @Test
    public void gpsFixesReachTheEngineTheListenerThePositionAndTheMap() throws Exception {
        Navi.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SDKInitializer.initialize(app);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<Integer> changes = Collections.synchronizedList(new ArrayList<Integer>());
        List<Object> district = new ArrayList<Object>();
        CldLocator.setLocatorListener(new ILocatorListener() {
            @Override
            public void onLocChange(int accuracy, long time, float speed) {
                changes.add(accuracy);
            }

            @Override
            public void onLocDistrictChange(int districtId, String districtName) {
                district.add(districtId + " " + districtName);
            }
        });
        // The map, following the car, draws its first frame.
        CldMapApi.setMapCursorMode(0);
        CldMapController.getInstatnce().updateMap(true);
        shadowOf(Looper.getMainLooper()).idle();
        CldLocator.start(app);

        fix(lm, changes, 114.0571);
        assertEquals(15, (int) changes.get(0));
        assertTrue(CldLocator.isGpsValid());
        // The second fix asks for the satellites once; until 3 are known the engine takes no fix as valid.
        fix(lm, changes, 114.0581);
        assertNull(CldLocator.getGpsPosInfo());
        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int svid = 1; svid <= 4; svid++) {
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 35, 45, 90 * svid, true, true, true, false, 0, false, 0);
        }
        shadowOf(lm).simulateGnssStatus(sky.build());
        fix(lm, changes, 114.0591);
        // The district lookup runs at most every 10 s of real time (a minute near the last): the next fix's runs.
        Field lookup = CldLocator.class.getDeclaredField("lastRegionMsgTime");
        lookup.setAccessible(true);
        lookup.setLong(null, 0);
        fix(lm, changes, 114.0601);
        CldLocator.GPSPosInfo engine = CldLocator.getGpsPosInfo();
        assertEquals(4, CldLocator.getGpsInfo().iSatNum);
        // The position is the engine's point of the fix before.
        assertEquals(engine.x - 3600, CldLocator.getLocationPosition().x, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(engine.x, CldMapApi.getNMapCenter().x);
        assertTrue(district.toString(), district.contains("440304 福田区"));

        // A position the host sets (engine units) holds off the platform's fixes.
        CldLocator.setLocation(new LatLng(engine.y + 3600, engine.x + 3600), false);
        assertEquals(5, changes.size());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(lm).simulateLocation(CldLocationClientTest.fix(22.5421, 114.0611));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(5, changes.size());
        assertEquals(engine.x + 3600, CldLocator.getLocationPosition().x);

        CldLocator.stop();
        CldLocator.setLocatorListener(null);
    }
}
