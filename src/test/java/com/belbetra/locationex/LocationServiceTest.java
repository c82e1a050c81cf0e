package com.belbetra.locationex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.belbetra.Navi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Network positioning from the phone's cells and Wi-Fi through the positioning server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /** The phone is in cell lac/cid of China Mobile and hears the given access points. */
    private void radio(int lac, int cid, String... macs) {
        radio(lac, cid, 10, macs);
    }

    /** The same, each access point heard step dBm weaker than the one before. */
    private void radio(int lac, int cid, int step, String... macs) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf(tm).setCellLocation(cell);
        List<ScanResult> scan = new ArrayList<>();
        for (int i = 0; i < macs.length; i++) {
            ScanResult r = new ScanResult();
            r.BSSID = macs[i];
            r.SSID = "ap" + i;
            r.level = -50 - step * i;
            scan.add(r);
        }
        shadowOf(wifi).setScanResults(scan);
        wifi.startScan();
    }

    /** A second later (LocationService answers again from its last result within one second). */
    private static void later() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Thread.sleep(1100);
    }

    /** The positioning engine, started with a key and given time for its first scan. */
    private LocationEngine started() throws InterruptedException {
        LocationEngine engine = LocationService.getInstance();
        engine.init(app);
        engine.setAuth("key##license##clientid");
        later();
        return engine;
    }

    @Test
    public void locatesFromWifiAndCellsWithItsCacheAndNotAnUnknownPlace() throws Exception {
        Navi.server();
        radio(9520, 3801, "00:1a:2b:3c:4d:01", "00:1a:2b:3c:4d:02");
        LocationEngine engine = started();

        LocationInfo fix = engine.locate();
        assertEquals("3", fix.getRetype());
        assertEquals(114.05728, fix.getLon(), 0.00001);
        assertEquals(22.54197, fix.getLat(), 0.00001);
        assertEquals("深圳市", fix.getCity());

        // The weaker access point changes: same request key, so the cached answer stands until the cache is off.
        radio(9520, 3801, "00:1a:2b:3c:4d:01", "00:1a:2b:3c:4d:99");
        later();
        assertEquals(fix, engine.locate());
        engine.setUseCache(false);
        later();
        assertEquals(114.0571, engine.locate().getLon(), 0.00001);
        // Only unknown access points: the strongest one changed, so it asks again and is placed by its cell.
        radio(9520, 3801, "00:1a:2b:3c:4d:98");
        later();
        LocationInfo byCell = engine.locate();
        assertEquals("2", byCell.getRetype());
        assertEquals(114.0560, byCell.getLon(), 0.00001);
        engine.setUseCache(true);
        engine.destroy();

        radio(1, 2, "00:00:00:00:00:01");
        LocationEngine other = LocationService.getInstance();
        other.init(app);
        later();
        assertNull(other.locate());
        other.destroy();
    }

    @Test
    public void accessPointsHeardAtTheSameLevelAllCount() throws Exception {
        Navi.server();
        // a known access point and an unknown one, equally strong, in another known cell
        radio(9520, 3802, 0, "00:1a:2b:3c:4d:03", "00:1a:2b:3c:4d:97");
        LocationEngine engine = started();

        LocationInfo fix = engine.locate();
        assertEquals("3", fix.getRetype());
        assertEquals(114.0582, fix.getLon(), 0.00001);
        engine.destroy();
    }
}
