/*
 * Runs the SDK as a host app would, one step after another, with each step's result feeding the
 * next: a simulated GPS fix, converted to the SDK's coordinates, becomes the centre of a nearby
 * search, and the first result becomes a route's destination. Each asynchronous result is stored
 * by its listener in an AtomicReference that Navi.await reads before the next step starts. The
 * route is then driven by the simulator while the loop advances the main looper by hand, so the
 * view's posted UI updates and the listener callbacks can run.
 */
package com.belbetra.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.belbetra.Navi;
import com.belbetra.location.CldLocation;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.CldLocationOption;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.api.CldOnPoiSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.poi.CldPoiNearSearch;
import com.belbetra.navisdk.guide.CldSimulationView;
import com.belbetra.navisdk.listener.CldNaviListener;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.guide.simulate.SimulateStatus;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An example of a host app (README): it initialises the SDK, takes a location fix, searches filling stations near it,
 * plans a car route to the first, and shows the SDK's simulation view while the simulation drives it to the end, printing each
 * step and, from the view's listener, the arrival. Run it alone: it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        System.out.println("SDK server stand-in: " + Navi.server().url());
        // The activity is fully set up and supplies the context for the SDK, the location client
        // and the views.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location is granted before the location client starts.
        shadowOf((Application) host.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SDKInitializer.initialize(host);

        // 1. A location fix (the device's GPS is the platform's LocationManager).
        AtomicReference<CldLocation> fix = new AtomicReference<>();
        CldLocationClient client = new CldLocationClient(host);
        // Each fix the client reports is stored in fix, the reference Navi.await reads.
        client.registerLocationListener(fix::set);
        CldLocationOption gps = new CldLocationOption();
        gps.setLocationMode(1);
        client.setLocOption(gps);
        client.start();
        // The fix needs both a wall-clock time and an elapsed-realtime time; simulateLocation
        // delivers it through the shadow LocationManager.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(22.5421);
        device.setLongitude(114.0571);
        device.setAccuracy(8);
        device.setTime(System.currentTimeMillis());
        device.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(device);
        CldLocation here = Navi.await(fix);
        // Stopped after the first fix, so no later update replaces it.
        client.stop();
        System.out.println("1. fix: " + here.getLatitude() + ", " + here.getLongitude() + " " + here.getCity() + " "
                + here.getAddress());

        // 2. Filling stations near it.
        HPWPoint start = CldCoordUtil.wgs84ToCLD(here.getLatitude(), here.getLongitude(), (int) here.getAccuracy());
        AtomicReference<CldSearchResult> found = new AtomicReference<>();
        CldPoiNearSearch search = CldPoiNearSearch.newInstance();
        search.setOnPoiSearchListner(new CldOnPoiSearchResultListener() {
            public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
                found.set(result);
            }
        });
        CldPoiNearSearchOption near = new CldPoiNearSearchOption();
        near.keyword = "加油站";
        // LatLng takes latitude first, so the converted point's y goes before its x; the radius is
        // 10000.
        near.location = new LatLng(start.y, start.x);
        near.radius = 10000;
        search.searchNearby(near);
        CldSearchResult pois = Navi.await(found);
        System.out.println("2. POIs near it (" + pois.pois.size() + "):");
        for (CldPoiInfo poi : pois.pois) {
            System.out.println("   " + poi.name + ", " + poi.distance + " m, " + poi.address);
        }

        // 3. A car route to the first.
        CldPoiInfo to = pois.pois.get(0);
        // The start is the converted fix and the destination is the first POI's own x and y.
        RoutePlanParam route = new RoutePlanParam();
        route.start = new HPRPPosition();
        route.start.uiName = "我的位置";
        route.start.setPoint(start);
        route.destination = new HPRPPosition();
        route.destination.uiName = to.name;
        route.destination.setPoint(new HPWPoint(to.getX(), to.getY()));
        AtomicReference<String> planned = new AtomicReference<>();
        // Each outcome is stored as a string, so the await ends on success, failure or cancel; the
        // start callback stores nothing.
        CldRoute.planRoute(route, new IRoutePlanListener() {
            public void onRoutePlanSucess() {
                planned.set("planned");
            }

            public void onRoutePlanFail(int reason) {
                planned.set("failed: " + reason);
            }

            public void onRoutePlanCancle() {
                planned.set("cancelled");
            }

            public void onRoutePlanStart() {
            }
        });
        Navi.await(planned);
        HPLongResult metres = new HPLongResult(), seconds = new HPLongResult();
        // The distance and time of route 0 are read and printed beside the outcome, whether the
        // planning succeeded or not.
        CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getTotalDistanceAndTime(0, metres, seconds);
        System.out.println("3. route to " + to.name + ": " + planned.get() + ", " + metres.getData() + " m, "
                + seconds.getData() + " s");

        // 4. The guidance view while the simulation drives the route.
        CldNaviUtil.naviStart(host, CldGuiderType.SIMULATE);
        // The view wraps a new MapView and shows guidance for the simulated navigation started
        // above.
        CldSimulationView view = new CldSimulationView(host, new MapView(host));
        // The host hears the view's guidance events: the arrival, then the view stops at the destination.
        view.setNaviListener(new CldNaviListener() {
            public void onStop() {
                System.out.println("6. the guidance view stopped");
            }

            public void onArriveDest() {
                System.out.println("5. arrived at " + to.name);
            }

            // Returns false from onBeforeStop; the callbacks below are left empty.
            public boolean onBeforeStop() {
                return false;
            }

            public void onYaWingPlanStart() {
            }

            public void onYaWingPlanSuccess() {
            }

            public void onYaWingPlanFail(int errCode) {
            }

            public void onArriveDestNear() {
            }

            public void onArrivePass(Object pass) {
            }

            public void onOverSpeed(int speed) {
            }

            public void onHudUpdate(CldHudInfo info) {
            }

            public void onCityChange(String startCityName, String cityName) {
            }
        });
        // The view is made the activity's content, so it is attached and laid out while the
        // simulation runs.
        host.setContentView(view);
        CldSimulate.getInstance().start();
        // The fast speed level is set after start.
        CldSimulate.getInstance().setSpeedLevel(SimulateSpeedLevel.FAST);
        // At most 600 rounds of 250 ms, about 150 s, ending early once the simulator reports STOP.
        for (int s = 0; s < 600 && CldSimulate.getInstance().getSimulateStatus() != SimulateStatus.STOP; s++) {
            Thread.sleep(250);
            // The main looper is advanced by the same 250 ms, so tasks the view posts run; without
            // it the displayed texts would not change.
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            // Every 20th round, about every 5 s, prints the remaining distance and the address.
            if (s % 20 == 0) {
                System.out.println("4. guidance: " + text(view, "title_kilometer") + " to " + text(view, "title_address"));
            }
        }
        System.out.println("7. end: " + CldSimulate.getInstance().getSimulateStatus());
    }

    private static String text(CldSimulationView view, String id) {
        // Looks up the view id by its resource name in the app's package, returning an empty
        // string when the view is missing.
        TextView t = view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName()));
        return t == null ? "" : t.getText().toString();
    }
}
