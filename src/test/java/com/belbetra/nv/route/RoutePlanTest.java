/*
 * Tests route planning through RoutePlannerFactory and the concrete car and truck planners, with
 * the server from Navi.server() answering requests. Each test builds a RoutePlanParam, plans
 * synchronously and then reads static state: CldRoute's flags and destination, the guidance API's
 * total distance, CorpRouteCache, CldRouteLimit's restrictions and the server's request log. The
 * @Before method runs ahead of every test, so the server is fetched and the SDK initialised before
 * any plan. Every check reads whatever route the engine currently holds, so each assertion depends
 * on the plan made just before it.
 */
package com.belbetra.nv.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbetra.Navi;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.naviserver.NaviServer;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.company.CorpRouteCache;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.hy.route.factory.RoutePlannerFactory;
import com.belbetra.nv.hy.route.factory.truck.OfflineTruckRoutePlanner;
import com.belbetra.nv.hy.route.factory.truck.OnlineTruckRoutePlanner;
import com.belbetra.nv.route.entity.CorpRouteInfo;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.OfflineRoutePlanner;
import com.belbetra.nv.route.planner.impl.OnlineRoutePlanner;
import com.belbetra.nv.route.type.RouteType;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Car routes planned online, offline and JV-hidden; truck routes refused by the licence check; enterprise routes (with or without via points). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutePlanTest {
    /**
     * Kept so tests can search server.requests, the log of received requests, for URL fragments in
     * its string form.
     */
    private NaviServer server;

    /**
     * The display name is just the raw pair, so pos(1, 2) gets uiName "1,2" and the point (1, 2).
     */
    static HPRPPosition pos(long x, long y) {
        HPRPPosition p = new HPRPPosition();
        p.uiName = x + "," + y;
        p.setPoint(new HPWPoint(x, y));
        return p;
    }

    /** Along Beihuan Avenue, through its middle point. */
    static RoutePlanParam alongBeihuan() {
        // A fresh object on each call, so a test can change calcType, passList or corpRouteInfo
        // without touching another test's parameters; its single pass point lies between the start
        // and the destination.
        RoutePlanParam p = new RoutePlanParam();
        p.start = pos(410553702, 81453301);
        p.destination = pos(411093702, 81471301);
        p.passList = new ArrayList<HPRPPosition>();
        p.passList.add(pos(410805702, 81460501));
        return p;
    }

    static int routeMetres() {
        // Reads the distance of route index 0 and discards the time; it reports whichever route
        // was planned last, so it must follow the plan it measures.
        HPLongResult d = new HPLongResult(), t = new HPLongResult();
        CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getTotalDistanceAndTime(0, d, t);
        return d.getData();
    }

    @Before
    public void start() throws Exception {
        // The server reference is taken before the SDK is initialised with the Robolectric
        // application.
        server = Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    static int plan(RoutePlanParam p) {
        // The factory picks the planner from the parameters; the return value is planRoute's code,
        // which the tests expect to be 0 on success.
        return new RoutePlannerFactory().createRoutePlanner(p).planRoute();
    }

    @Test
    public void carRoutePlannedOnlineOfflineAndWithoutJunctionViews() {
        RoutePlanParam p = alongBeihuan();
        // calcType 1 is expected to plan online: CldRoute reports an online route, and the logged
        // getroute request carries the start coordinates in its query.
        p.calcType = 1;
        assertEquals(0, plan(p));
        assertTrue(CldRoute.isOnlineRoute());
        int online = routeMetres();
        // Only the online length's range is checked, between 15000 and 17000 metres; the later
        // plans must match it exactly.
        assertTrue(online > 15000 && online < 17000);
        assertTrue(server.requests.toString().contains("/cgi/rns_getroute.ums?version=5&start=410553702,81453301"));

        // The same points with calcType 0 must plan offline and give the same length, and CldRoute
        // must keep the param's destination object.
        p.calcType = 0;
        assertEquals(0, plan(p));
        assertFalse(CldRoute.isOnlineRoute());
        assertEquals(online, routeMetres());
        assertEquals(p.destination, CldRoute.getDestination());

        // A fresh param with planType 32 and the default calcType must still succeed with the same
        // length as the online route.
        p = alongBeihuan();
        p.planType = 32;
        assertEquals(0, plan(p));
        assertEquals(online, routeMetres());
    }

    @Test
    public void enterpriseRouteFromTheServerAndUnknownTaskRefused() {
        RoutePlanParam p = alongBeihuan();
        // Without the pass point the route is direct, and its length is the baseline the
        // enterprise plans are compared against.
        p.passList = null;
        assertEquals(0, plan(p));
        int direct = routeMetres();
        p.corpRouteInfo = new CorpRouteInfo();
        p.corpRouteInfo.corpId = "C100";
        p.corpRouteInfo.taskId = "T3";
        // Task T3 plans successfully but leaves the length equal to the direct route.
        assertEquals(0, plan(p));
        assertEquals(direct, routeMetres());
        p.corpRouteInfo.taskId = "T2";
        // Task T2 gives a longer route and fills CorpRouteCache with the corp id, the valid flag
        // and route id 502, and marks the trip as WAYBILL.
        assertEquals(0, plan(p));
        assertTrue(routeMetres() > direct);
        assertEquals("C100", CorpRouteCache.corpId);
        assertTrue(CorpRouteCache.enterpriseRouteValid);
        assertEquals(502, CorpRouteCache.getRouteInfo().routeid);
        assertEquals(RouteType.WAYBILL, CldRoute.routeTrip);

        p.corpRouteInfo.taskId = "T9";
        // Task T9 fails with -1 after a request carrying taskid=T9, and the cache still holds
        // route 502 from T2, so a failed task leaves the earlier enterprise route in place.
        assertEquals(-1, plan(p));
        assertTrue(server.requests.toString().contains("taskid=T9"));
        assertEquals(502, CorpRouteCache.getRouteInfo().routeid);
    }

    static boolean tunnelRestricted() {
        // True as soon as any restriction on the current route's attribute info names the tunnel's
        // road; false on an empty list.
        for (RouLimitObject o : CldRouteLimit.getInstance().getRouteAttInfo().limits) {
            if (o.roadName.equals("莲塘隧道")) {
                return true;
            }
        }
        return false;
    }

    /** The tunnel's height limit binds a truck of height grade 5; neither it nor its restriction outlives the truck's route. */
    @Test
    public void truckSettingAndRestrictionsGoWithTheirRoute() {
        HPTruckSetting high = new HPTruckSetting();
        high.iHeight = 5;
        // Two rounds, planType 32 and then 0; each round plans the waybill with the truck setting
        // first, then a plain plan to the same destination.
        for (int planType : new int[]{32, 0}) {
            RoutePlanParam waybill = alongBeihuan();
            waybill.passList = null;
            waybill.destination = pos(411435702, 81489301);
            waybill.corpRouteInfo = new CorpRouteInfo();
            waybill.corpRouteInfo.corpId = "C100";
            waybill.corpRouteInfo.taskId = "T1";
            waybill.truckSetting = high;
            // The waybill to the new destination with height grade 5 must bring the tunnel
            // restriction onto the route.
            assertEquals(0, plan(waybill));
            assertTrue(tunnelRestricted());

            // A different start to the same destination with the same truck setting; truckMode is
            // set only in the planType 32 round.
            RoutePlanParam p = new RoutePlanParam();
            p.start = pos(411363702, 81453301);
            p.destination = pos(411435702, 81489301);
            p.calcType = 0;
            p.planType = planType;
            p.truckMode = planType == 32;
            p.truckSetting = high;
            assertEquals(0, plan(p));
            // The restriction found for the waybill must be gone once this route replaces it.
            assertFalse(tunnelRestricted());
            // A car planner planned it: a car's route, not a freight one.
            assertEquals(0, CldRoute.routeTrip);
            assertEquals(0, CldRoute.vehicleType);
        }
    }

    @Test
    public void invalidPointRefusedWithItsText() {
        RoutePlanParam p = alongBeihuan();
        // An x of 0 makes the point invalid.
        p.start = pos(0, 81453301);
        int ret = new OnlineRoutePlanner(p).planRoute();
        // The online planner refuses it with -1000, and formateError turns that code into the
        // asserted text.
        assertEquals(-1000, ret);
        assertEquals("参数错误", CldRouteUtil.formateError(ret));
    }

    @Test
    public void truckRoutesRefusedByTheLicenceBeforeAnySetting() {
        // A successful offline car plan first, so a planned route exists; asked marks how many
        // requests came before the truck attempt.
        assertEquals(0, new OfflineRoutePlanner(alongBeihuan()).planRoute());
        int asked = server.requests.size();
        RoutePlanParam p = alongBeihuan();
        p.truckMode = true;
        p.truckSetting = new HPTruckSetting();
        p.truckSetting.iWeight = 5;

        int ret = new OnlineTruckRoutePlanner(p).planRoute();
        // The online truck planner returns 24007, which formateError maps to the asserted refusal
        // text.
        assertEquals(24007, ret);
        assertEquals("没有规划路径权限", CldRouteUtil.formateError(ret));
        // The earlier car route still counts as planned after this refusal.
        assertTrue(CldRoute.isPlannedRoute());
        assertTrue(server.requests.toString().contains("/kauth/akey_check.php?appid="));
        // The licence check was requested, and no getroute request appears among those logged
        // after the car plan.
        assertFalse(server.requests.subList(asked, server.requests.size()).toString().contains("rns_getroute"));

        // The offline truck planner is refused with the same code, but afterwards CldRoute no
        // longer reports a planned route.
        assertEquals(24007, new OfflineTruckRoutePlanner(p).planRoute());
        assertFalse(CldRoute.isPlannedRoute());
        // The param's truck weight is still 5 after both refusals.
        assertEquals(5, p.truckSetting.iWeight);
    }
}
