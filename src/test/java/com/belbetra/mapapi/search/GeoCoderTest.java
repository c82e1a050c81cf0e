/*
 * Tests geocoding, reverse geocoding, district lookup and bus line and station search, each
 * answered asynchronously through a listener that stores its result in an AtomicReference that
 * Navi.await then reads. The helper coder() calls Navi.server() and initializes the SDK before
 * building a geocoder, so every test starts from it, including the bus test, which ignores the
 * geocoder it returns. The geocode result's location feeds the reverse geocode, and the first bus
 * line's uid feeds the detail search, so those steps depend on their order.
 */
package com.belbetra.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belbetra.Navi;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldBuslineSearchAPI;
import com.belbetra.mapapi.search.app.api.CldGeoCoderAPI;
import com.belbetra.mapapi.search.app.api.CldOnBuslineSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldOnGetGeoCoderResultListener;
import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;
import com.belbetra.mapapi.search.busline.BusStationResult;
import com.belbetra.mapapi.search.busline.OnBusStationSearchResultListener;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.mapapi.search.geocode.DistrictResult;
import com.belbetra.mapapi.search.geocode.GeoCodeOption;
import com.belbetra.mapapi.search.geocode.OnGetDistrictResultListener;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeOption;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Geocode, reverse geocode and district (CldGeoCoderAPI), bus lines and stations (CldBuslineSearchAPI). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoCoderTest {
    /**
     * JUnit builds a new test instance per test, so these references start empty in each test and
     * are filled only by the listener registered in coder().
     */
    private final AtomicReference<CldGeoCodeResult> geo = new AtomicReference<>();
    private final AtomicReference<CldReverseGeoCodeResult> rgeo = new AtomicReference<>();

    /**
     * The order matters: Navi.server() and SDKInitializer.initialize run before newInstance, and
     * the listener is attached before any query so no result is missed.
     */
    private CldGeoCoderAPI coder() throws Exception {
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        CldGeoCoderAPI coder = CldGeoCoderAPI.newInstance();
        // One listener serves both directions; forward results go to geo and reverse results to
        // rgeo, so a test awaits the reference matching the call it made.
        coder.setOnGetGeoCodeResultListener(new CldOnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(CldGeoCodeResult result) {
                geo.set(result);
            }

            public void onGetReverseGeoCodeResult(CldReverseGeoCodeResult result) {
                rgeo.set(result);
            }
        });
        return coder;
    }

    @Test
    public void geocodeReverseAndDistrict() throws Exception {
        CldGeoCoderAPI coder = coder();
        GeoCodeOption option = new GeoCodeOption();
        option.city = "深圳";
        option.address = "福田香格里拉酒店";
        coder.geoCode(option);
        CldGeoCodeResult g = Navi.await(geo);
        assertEquals(0, g.errorCode);
        assertEquals("广东省深圳市福田区益田路4088号", g.address);

        ReverseGeoCodeOption reverse = new ReverseGeoCodeOption();
        // The reverse query reuses the location found by the forward geocode, so this step needs
        // the first assertion to have passed.
        reverse.location = g.location;
        // With address level 3 the test expects the address to stop at the district, with the
        // street and number only in addressDetail.street.
        coder.setAddrLevel(3);
        coder.reverseGeoCode(reverse);
        CldReverseGeoCodeResult r = Navi.await(rgeo);
        assertEquals("广东省深圳市福田区", r.address);
        assertEquals("益田路4088号", r.addressDetail.street);
        assertEquals(440304, r.addressDetail.adcode);

        final AtomicReference<DistrictResult> district = new AtomicReference<>();
        coder.setOnGetDistrictResultListener(new OnGetDistrictResultListener() {
            public void onGetDistrictResult(int searchId, DistrictResult result) {
                // Only a result tagged with searchId 7, the id passed to searchDistrict below, is
                // stored; any other id stores null.
                district.set(searchId == 7 ? result : null);
            }
        });
        coder.searchDistrict(7, 440100);
        DistrictResult d = Navi.await(district);
        assertEquals("广州市", d.name);
        // The expected district has two sub-districts, and its latitude must fall within 0.2 of
        // 23.1, that is between 22.9 and 23.3.
        assertEquals(2, d.subDistricts.size());
        assertEquals(23.1, d.location.latitude, 0.2);
    }

    @Test
    public void placesWithoutAnAddressAreErrors() throws Exception {
        CldGeoCoderAPI coder = coder();
        // A default option is answered through the listener with errorCode 2, while the explicit
        // null location below is expected to throw at the call instead of reaching the listener.
        coder.reverseGeoCode(new ReverseGeoCodeOption());
        assertEquals(2, Navi.await(rgeo).errorCode);
        ReverseGeoCodeOption none = new ReverseGeoCodeOption();
        none.location = null;
        try {
            coder.reverseGeoCode(none);
            fail();
        } catch (IllegalSearchArgumentException expected) {
        }
        // Double-brace initialization creates an anonymous GeoCodeOption subclass that sets only
        // the address; city stays unset, and errorCode 1 is expected.
        coder.geoCode(new GeoCodeOption() {{ address = "火星基地"; }});
        assertEquals(1, Navi.await(geo).errorCode);
    }

    @Test
    public void busLinesAndStations() throws Exception {
        // Called only for its setup of the server and the SDK; the geocoder it returns is not
        // used.
        coder();
        final AtomicReference<CldBuslineResult> lines = new AtomicReference<>();
        final AtomicReference<CldBuslineResult> detail = new AtomicReference<>();
        final AtomicReference<BusStationResult> stations = new AtomicReference<>();
        CldBuslineSearchAPI bus = CldBuslineSearchAPI.newInstance();
        bus.setOnBuslineSearchResultListener(new CldOnBuslineSearchResultListener() {
            public void onGetBuslineSearchResult(int searchId, CldBuslineResult result) {
                lines.set(result);
            }
        });
        bus.setOnBuslineDetailSearchResultListener(new CldOnBuslineSearchResultListener() {
            public void onGetBuslineSearchResult(int searchId, CldBuslineResult result) {
                detail.set(result);
            }
        });
        bus.setOnBusStationSearchResultListener(new OnBusStationSearchResultListener() {
            public void onGetBusStationResult(int searchId, BusStationResult result) {
                stations.set(result);
            }
        });
        // The searchId values 1, 2 and 3 are passed in, but the listeners here ignore them and
        // store every result.
        bus.searchBusline(1, "深圳市", "10");
        assertEquals("10路", Navi.await(lines).buslines.get(0).name);
        assertEquals(1, lines.get().buslines.size());
        // The detail search takes the uid of the only line found by the search above, so it must
        // run after that result arrives.
        bus.searchBuslineDetail(2, lines.get().buslines.get(0).uid);
        assertEquals("深圳北站", Navi.await(detail).buslines.get(0).stations.get(3).name);
        // After the detail search, getLastBusLines is still expected to equal the result of
        // searchBusline, as judged by equals.
        assertEquals(lines.get(), bus.getLastBusLines());
        bus.searchBusStation(3, "深圳", "市民中心");
        // The expected value is the toString of the lines serving the first matching station, in
        // this order.
        assertEquals("[1路, 10路]", Navi.await(stations).stations.get(0).lines.toString());
    }
}
