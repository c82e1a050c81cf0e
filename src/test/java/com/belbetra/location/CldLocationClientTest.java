/*
 * Exercises a CldLocationClient through both of its sources. In location mode 1 it must report a
 * simulated GPS fix with its coordinates, accuracy and resolved city. After it stops, GPS is
 * disabled and one Wi-Fi access point is put in the scan; a client restarted with a fresh option
 * must then report a network fix near that point with the same city. A listener collects fixes
 * into a list, and the test waits for them by polling the main looper.
 */
package com.belbetra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.belbetra.Navi;
import com.belbetra.locationex.LocationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A CldLocationClient delivers GPS and network fixes with their address, by its option. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CldLocationClientTest {

    /**
     * Advances the main looper 100 ms at a time and sleeps 50 ms between steps, for at most 100
     * steps, until n fixes have arrived; if fewer came, get throws IndexOutOfBoundsException.
     */
    static CldLocation await(List<CldLocation> got, int n) throws InterruptedException {
        for (int i = 0; i < 100 && got.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return got.get(n - 1);
    }

    /**
     * Builds a GPS fix with 8 m accuracy, stamped with both the current wall-clock time and the
     * current elapsed-realtime clock.
     */
    public static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void deliversGpsThenNetworkFixesWithTheirAddress() throws Exception {
        Navi.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // one per process, possibly set up by an earlier test's application
        LocationService.getInstance().init(app);
        // Synchronized because the listener adds fixes while the test thread reads and clears the
        // list.
        List<CldLocation> got = Collections.synchronizedList(new ArrayList<CldLocation>());
        CldLocationClient client = new CldLocationClient(app);
        client.registerLocationListener(got::add);
        CldLocationOption gpsOnly = new CldLocationOption();
        gpsOnly.setLocationMode(1);
        client.setLocOption(gpsOnly);
        client.start();

        shadowOf(lm).simulateLocation(fix(22.5421, 114.0571));
        CldLocation gps = await(got, 1);
        assertEquals(LocationManager.GPS_PROVIDER, gps.getProvider());
        assertEquals(22.5421, gps.getLatitude(), 1e-9);
        assertEquals(8, gps.getAccuracy(), 0);
        assertEquals("深圳市", gps.getCity());
        client.stop();
        assertFalse(client.isStarted());

        // No GPS now; restarted in mode 2, it is placed by the Wi-Fi it hears.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:1a:2b:3c:4d:03";
        ap.level = -40;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<>(Collections.singletonList(ap)));
        wifi.startScan();
        CldLocationOption network = new CldLocationOption();
        network.setNetworkScanSpan(5000);
        client.setLocOption(network);
        // Emptied so that await(got, 1) waits for the first network fix instead of returning the
        // earlier GPS one.
        got.clear();
        client.start();
        CldLocation net = await(got, 1);
        assertEquals(LocationManager.NETWORK_PROVIDER, net.getProvider());
        // The network position is only checked to within 0.01 degrees of the expected point,
        // unlike the exact GPS latitude above.
        assertEquals(22.5425, net.getLatitude(), 0.01);
        assertEquals("深圳市", net.getCity());
        client.stop();
    }
}
