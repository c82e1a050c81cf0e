/*
 * Drives the demo screens end to end under Robolectric. It grants location permissions, starts the
 * base screen, feeds it a GPS fix and checks the coordinates shown, then opens the location screen
 * through its button and waits for a newer fix to produce text containing 440304. It then checks
 * the effect of six taps on that text, the restart button and the navigation button's intent.
 * Finally it stops all location work and waits up to a minute for the base screen's background
 * HTTP runs to issue the map list request once more than before.
 */
package com.belbetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.belbetra.Navi;
import com.belbetra.location.CldLocationManager;
import com.belbetra.naviserver.NaviServer;
import com.solrilix.travel.AppDriver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The demo screens, from CldBaseActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoScreensTest {

    /**
     * Locks the server while counting, because the base screen's worker thread adds requests at
     * the same time.
     */
    private static int runs(NaviServer server, String request) {
        synchronized (server) {
            return Collections.frequency(server.requests, request);
        }
    }

    @Test
    public void locationScreensShowFixesAndTheirButtonsWork() throws Exception {
        NaviServer server = Navi.server();
        String lastRun = "GET /data/3c25j0v/MDMAPLST.CLD";
        // Baseline count; the final wait passes only once a further run of this request is seen.
        int runs = runs(server, lastRun);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5421);
        fix.setLongitude(114.0571);
        fix.setTime(System.currentTimeMillis());

        CldBaseActivity base = Robolectric.buildActivity(CldBaseActivity.class).setup().get();
        shadowOf(lm).simulateLocation(fix);
        TextView baseText = base.findViewById(R.id.cld_demo_location_text);
        AppDriver.waitFor("the base text", 5_000, () -> baseText.getText().length() > 0);
        assertEquals("lat:22.5421,lon:114.0571", baseText.getText().toString());

        base.findViewById(R.id.cld_demo_open_location).performClick();
        CldLocationActivity screen = AppDriver.follow(base, CldLocationActivity.class, 5_000);
        // Moved one second on so this delivery carries a later time than the fix the base screen
        // already received.
        fix.setTime(fix.getTime() + 1000);
        shadowOf(lm).simulateLocation(fix);
        AppDriver.waitFor("a location", 10_000, () -> screen.locationText.getText().toString().contains("440304"));

        for (int i = 0; i < 6; i++) {
            screen.locationText.performClick();
        }
        // After the six taps, GPS logging is on and the client is no longer started, which gives
        // the restart button something to do.
        assertTrue(CldLocationManager.isGpsLogEnable());
        assertFalse(screen.locationClient.isStarted());
        screen.findViewById(R.id.cld_demo_restart_location).performClick();
        assertTrue(screen.locationClient.isStarted());
        screen.findViewById(R.id.cld_demo_navi_launch).performClick();
        Intent navi = shadowOf(screen).getNextStartedActivity();
        assertEquals("navihy", navi.getData().getScheme());
        screen.locationClient.stop();
        CldLocationManager.getInstance().stopLocation();
        // the base screen's HTTP runs, on their worker thread, end with the map list downloads
        AppDriver.waitFor("the HTTP runs", 60_000, () -> runs(server, lastRun) > runs);
    }
}
