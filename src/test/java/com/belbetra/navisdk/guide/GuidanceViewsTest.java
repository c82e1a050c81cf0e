package com.belbetra.navisdk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nbapi.navi.NaviManager;
import com.belbetra.navisdk.listener.CldNaviListener;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.guide.simulate.SimulateStatus;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.OfflineRoutePlanner;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The guidance views a host puts on screen over a planned route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidanceViewsTest {
    static HPRPPosition pos(long x, long y) {
        HPRPPosition p = new HPRPPosition();
        p.setPoint(new HPWPoint(x, y));
        return p;
    }

    /** A click within 500 ms of the last counted one is dropped; each test's clock starts anew. */
    @Before
    public void forgetLastClick() throws Exception {
        Field last = CldMapSdkUtils.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, -1000);
    }

    /** The host's Activity after SDKInitializer and a route planned from (x0, y0) through the passes to (x1, y1). */
    static Activity hostWithRoute(long x0, long y0, long x1, long y1, HPRPPosition... passes) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInitializer.initialize(host);
        RoutePlanParam p = new RoutePlanParam();
        p.start = pos(x0, y0);
        p.passList = passes.length == 0 ? null : new ArrayList<HPRPPosition>(Arrays.asList(passes));
        p.destination = pos(x1, y1);
        assertEquals(0, new OfflineRoutePlanner(p).planRoute());
        return host;
    }

    static View find(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    /** Runs ms of real and looper time (the engine's simulation timer runs on its own thread). */
    static void run(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 250; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        }
    }

    /** The SDK's own simulation launcher (NaviManager.SimulationLaunchListener, package-private). */
    static CldGuiderLaunchListener simulationLauncher() throws Exception {
        Class<?> c = Class.forName("com.belbetra.nbapi.navi.NaviManager$SimulationLaunchListener");
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        Object launcher = k.newInstance();
        Field manager = c.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(launcher, NaviManager.getInstance());
        return (CldGuiderLaunchListener) launcher;
    }

    /**
     * The host's listener hears the destination near, the pass passed, the speed over the road's limit (80 km/h)
     * and, before the view stops, the arrival.
     */
    @Test
    public void simulationViewShowsPausesSpeedsUpAndEndsAtTheDestination() throws Exception {
        HPRPPosition pass = pos(410555702, 81453301);
        Activity host = hostWithRoute(410553702, 81453301, 410557702, 81453301, pass);
        CldGuide.startGuide(CldGuiderType.SIMULATE, simulationLauncher());
        CldSimulationView view = new CldSimulationView(host, new MapView(host));
        List<String> heard = listen(view);
        host.setContentView(view);
        CldSimulate sim = CldSimulate.getInstance();
        run(1000);
        String first = text(view, "title_kilometer");

        find(view, "btn_bottom_pause").performClick();
        assertEquals(SimulateStatus.PAUSE, sim.getSimulateStatus());
        run(1000);
        assertEquals(first, text(view, "title_kilometer"));
        find(view, "btn_bottom_pause").performClick();
        assertEquals(SimulateStatus.WORKING, sim.getSimulateStatus());
        run(500);
        find(view, "bottom_speed").performClick();
        assertEquals(SimulateSpeedLevel.FAST, sim.getSpeedLevel());
        assertEquals("高速", text(view, "bottom_speed_txt"));
        run(1500);
        assertNotEquals(first, text(view, "title_kilometer"));

        for (int i = 0; i < 20 && sim.getSimulateStatus() != SimulateStatus.STOP; i++) {
            run(500);
        }
        assertEquals(SimulateStatus.STOP, sim.getSimulateStatus());
        assertNull(CldGuide.getGuider());
        assertNull(CldModeUtils.getHandler());
        assertTrue(find(view, "information").isShown());
        assertEquals("目的地", text(view, "title_address"));
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("onArriveDestNear", "onArrivePass[" + pass + "]",
                "onOverSpeed[120]")));
        assertEquals(heard.toString(), Arrays.asList("onArriveDest", "onStop"), heard.subList(heard.size() - 2, heard.size()));
    }

    /**
     * A simulation from Shenzhen across the border into Guangzhou while the device is in Beijing: the host hears the
     * route's start city and the one entered, once.
     */
    @Test
    public void simulationTellsTheHostOfTheCityItEnters() throws Exception {
        CldSetting.put("regmsg_id", 110105);
        Activity host = hostWithRoute(409900000, 82567301, 409900000, 82571301);
        CldLocator.start(host);
        CldGuide.startGuide(CldGuiderType.SIMULATE, simulationLauncher());
        CldSimulationView view = new CldSimulationView(host, new MapView(host));
        List<String> heard = listen(view);
        host.setContentView(view);
        CldSimulate sim = CldSimulate.getInstance();
        sim.setSpeedLevel(SimulateSpeedLevel.FAST);
        for (int i = 0; i < 30 && sim.getSimulateStatus() != SimulateStatus.STOP; i++) {
            run(500);
        }
        List<String> cities = new ArrayList<String>();
        for (String event : heard) {
            if (event.startsWith("onCityChange")) {
                cities.add(event);
            }
        }
        assertEquals(heard.toString(), Arrays.asList("onCityChange[深圳市, 广州市]"), cities);
    }

    /**
     * Real guidance as a host starts it, the position fed through CldLocator: the view shows the
     * distance to the next manoeuvre, where it leads and what remains, as the position moves on.
     */
    static void guideAlongRoute(Activity host, BaseNavigorView view) throws Exception {
        host.setContentView(view);
        run(1000);
        assertEquals("目的地", text(view, "title_address"));
        String remaining = text(view, "tv_whole_remaining"), ahead = text(view, "title_kilometer");
        assertTrue(remaining, remaining.startsWith("1公里  "));
        CldLocator.setLocation(410571702, 81453815, 90, System.currentTimeMillis(), 1);
        run(1000);
        String now = text(view, "tv_whole_remaining");
        assertTrue(now, now.startsWith("5"));
        assertNotEquals(ahead, text(view, "title_kilometer"));
    }

    static Activity hostGuidingAlongBeihuan() {
        Activity host = hostWithRoute(410553702, 81453301, 410589702, 81454330);
        CldLocator.start(host);
        CldLocator.setLocation(410553702, 81453301, 90, System.currentTimeMillis(), 1);
        CldNaviUtil.naviStart(host, CldGuiderType.REAL);
        return host;
    }

    /** The host's listener on the view: the events it hears, each name with its arguments, if any. */
    static List<String> listen(BaseNavigorView view) {
        List<String> heard = new ArrayList<String>();
        view.setNaviListener((CldNaviListener) Proxy.newProxyInstance(CldNaviListener.class.getClassLoader(),
                new Class<?>[] {CldNaviListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        return heard;
    }

    @Test
    public void navigatorViewShowsTheGuidanceAndStopsOnBack() throws Exception {
        Activity host = hostGuidingAlongBeihuan();
        CldNavigatorView view = new CldNavigatorView(host, new MapView(host));
        List<String> heard = listen(view);
        guideAlongRoute(host, view);
        view.onBackPressed();
        assertEquals(Arrays.asList("onBeforeStop", "onStop"), heard);
        assertNull(CldGuide.getGuider());
        assertNull(CldModeUtils.getHandler());
    }

    /** At the destination the view ends the guidance itself; a back press afterwards only tells the host of the stop. */
    @Test
    public void navigatorViewStopsOnBackAfterArriving() throws Exception {
        Activity host = hostGuidingAlongBeihuan();
        CldNavigatorView view = new CldNavigatorView(host, new MapView(host));
        List<String> heard = listen(view);
        host.setContentView(view);
        CldLocator.setLocation(410589702, 81454330, 90, System.currentTimeMillis(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(heard.toString(), heard.contains("onArriveDest"));
        view.onBackPressed();
        assertEquals(heard.toString(), "onStop", heard.get(heard.size() - 1));
    }

    /**
     * Real guidance heard by the host: 277 m before the destination, at 108 km/h on Beihuan Avenue (80 km/h), in
     * Shenzhen after the last run ended in Guangzhou (the district the locator starts with).
     */
    @Test
    public void navigatorViewTellsTheHostOfTheDestinationNearOverSpeedAndTheCity() throws Exception {
        CldSetting.put("regmsg_id", 440104);
        Activity host = hostGuidingAlongBeihuan();
        CldNavigatorView view = new CldNavigatorView(host, new MapView(host));
        List<String> heard = listen(view);
        host.setContentView(view);
        run(1000);
        assertTrue(heard.toString(), heard.isEmpty());
        CldLocator.setLocation(410580000, 81454052, 90, System.currentTimeMillis(), 30);
        // The district lookup runs at most every 10 s of real time: this one runs now.
        Field lookup = CldLocator.class.getDeclaredField("lastRegionMsgTime");
        lookup.setAccessible(true);
        lookup.setLong(null, 0);
        CldLocator.recordLoc4RegionMsg();
        run(2000);
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("onArriveDestNear", "onOverSpeed[108]",
                "onCityChange[广州市, 深圳市]")));
        assertEquals(heard.toString(), 3, heard.size());
        view.onBackPressed();
    }

    /** The HUD the host enters from the car view: the remaining distance is its bottom line, centred, whole in portrait. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hudDrawsTheRemainingDistanceOnScreen() throws Exception {
        Activity host = hostGuidingAlongBeihuan();
        CldNavigatorView view = new CldNavigatorView(host, new MapView(host));
        host.setContentView(view);
        run(1000);
        find(view, "imgBtn_enter_hud").performClick();
        run(1000);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int lit = 0, left = 1080, right = -1;
        for (int y = 1548; y < 1716; y++) {
            for (int x = 0; x < 1080; x++) {
                if (Color.red(screen.getPixel(x, y)) > 200) {
                    lit += x < 540 ? 1 : 0;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(lit + " lit", lit > 100);
        // The whole line is on the screen: dark on both sides.
        assertTrue(left + " to " + right, left > 0 && right < 1079);
        view.stopNavi();
    }

    /** Leaving the route after its pass re-plans from there to the destination, not back through the pass. */
    @Test
    public void replanAfterThePassGoesOnlyThroughThePassesAhead() throws Exception {
        Activity host = hostWithRoute(410553702, 81453301, 411093702, 81471301, pos(410805702, 81460501));
        CldLocator.start(host);
        CldNaviUtil.naviStart(host, CldGuiderType.REAL);
        CldNavigatorView view = new CldNavigatorView(host, new MapView(host));
        List<String> heard = listen(view);
        host.setContentView(view);
        CldLocator.setLocation(410950000, 81470000, 90, System.currentTimeMillis(), 1);
        run(2000);
        assertTrue(heard.toString(), heard.contains("onYaWingPlanSuccess"));
        HPLongResult metres = new HPLongResult(), seconds = new HPLongResult();
        CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getTotalDistanceAndTime(0, metres, seconds);
        assertTrue(metres.getData() + " m", metres.getData() < 5000);
        view.onBackPressed();
    }

    @Test
    public void walkViewShowsTheGuidanceAndStops() throws Exception {
        Activity host = hostGuidingAlongBeihuan();
        CldWalkNavigatorView view = new CldWalkNavigatorView(host, new MapView(host));
        guideAlongRoute(host, view);
        find(view, "btn_bottom_cancel").performClick();
        assertNull(CldGuide.getGuider());
        assertNull(CldModeUtils.getHandler());
    }
}
