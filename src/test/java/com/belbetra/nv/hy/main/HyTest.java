/*
 * Tests truck support. A vehicle profile is saved to a parameter file, uploaded to the route
 * server, loaded back and turned into engine truck settings and drive conditions. A planned
 * route's restriction list is then read and checked for a truck. Before each test the local server
 * is started and the SDK initialized. truck builds the same profile every time, and
 * restrictionsOnPlannedRoute changes only its plate and licence type.
 */
package com.belbetra.nv.hy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbetra.Navi;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.naviserver.RouteApi;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.base.DisLimitObject;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.OfflineRoutePlanner;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The truck's profile (saved, uploaded, read back, converted) and restrictions on a planned route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HyTest {

    /**
     * Two calls with the same plate give identical profiles;
     * vehicleSavedUploadedReadBackAndConverted uses this to apply an unchanged profile a second
     * time.
     */
    static VehicleBean truck(String plate) {
        VehicleBean v = new VehicleBean();
        v.carmode = 1;
        v.vehno = plate;
        v.vehlctype = 8;
        v.weight = 18;
        v.axles = 3;
        v.height = 3.8f;
        v.width = 2.4f;
        v.length = 9.6f;
        v.sthour = 10;
        return v;
    }

    static HPRPPosition pos(long x, long y) {
        HPRPPosition p = new HPRPPosition();
        p.setPoint(new HPWPoint(x, y));
        return p;
    }

    @Before
    public void start() throws Exception {
        Navi.server();
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void vehicleSavedUploadedReadBackAndConverted() throws Exception {
        VehicleBean truck = truck("B12345");
        // Applying writes the truck parameter file and uploads the profile, and the server records
        // it under its plate.
        assertTrue(truck.assistor().applyVehicle());
        assertTrue(new File(CldNvBaseEnv.getAppParamFilePath(), "NaviTruckParams.cld").exists());
        // Waits for the upload for up to about 5 s (500 waits of 10 ms).
        for (int i = 0; i < 500 && !RouteApi.TRUCKS.containsKey("B12345"); i++) {
            Thread.sleep(10);
        }
        assertEquals(18, RouteApi.TRUCKS.get("B12345").getIntValue("weight"));
        // A second apply of an identical profile returns false.
        assertFalse(truck("B12345").assistor().applyVehicle());

        // loadVehicle reads the saved file into a new bean, which matches the original under
        // equals_uid.
        VehicleBean back = new VehicleBean().assistor().loadVehicle();
        assertTrue(back.equals_uid(truck));
        VehicleManager m = back.assistor();
        // The full settings hold codes, not the bean's raw values: weight 18 gives 5, height 3.8
        // gives 5, width 2.4 gives 2, 3 axles give axle load 3, and licence type 8 is kept as 8.
        HPTruckSetting full = m.buildTruckSettingFull(false, true, false);
        assertEquals(5, full.iWeight);
        assertEquals(3, full.iAxleLoad);
        assertEquals(5, full.iHeight);
        assertEquals(2, full.iWidth);
        assertEquals(8, full.uiLicenseNumberType);
        // The simple settings leave weight at 0.
        assertEquals(0, m.buildTruckSettingSimple(false).iWeight);
        HPRestrictDriveCondition c = m.buildDriveCondition(full, false, false);
        assertEquals(2, c.BlueYellowPlate);
        // Start hour 10 becomes 600, that is 10 × 60 minutes from midnight.
        assertEquals(600, c.FromTime);
        assertEquals(5, c.WeightGrade);
    }

    @Test
    public void restrictionsOnPlannedRoute() {
        RoutePlanParam p = new RoutePlanParam();
        p.start = pos(410553702, 81453301);
        p.destination = pos(411093702, 81471301);
        // The flag is cleared first so that the assert after planning and an idle shows that it
        // was set again.
        HyEnv.bUpdateFlag = false;
        assertEquals(0, new OfflineRoutePlanner(p).planRoute());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HyEnv.bUpdateFlag);
        VehicleBean truck = truck("B777");
        // Licence type 1 and a valid start time are set before this truck is applied.
        truck.vehlctype = 1;
        new HyInitializer().setSTimeValid(true);
        truck.assistor().applyVehicle();
        CldRouteLimit limits = CldRouteLimit.getInstance();
        limits.reset();

        List<RouLimitObject> list = limits.getRouteAttInfo().getRouLimitList(0);
        RouLimitObject beihuan = list.get(0);
        assertEquals("北环大道", beihuan.roadName);
        assertEquals("限时禁行", beihuan.lstRules.get(0).title);
        assertEquals(1002, limits.getRoadUids(beihuan).get(0).UID);
        HPLongResult type = new HPLongResult();
        // At time 600, road 1002 matches rule kind 1 with result 1 and type 1; at 1380 the rule
        // kind 2 check returns 0.
        assertEquals(1, limits.checkLimitRuleKind1(0, 0, 1002, type, 600));
        assertEquals(1, type.getData());
        assertEquals(0, limits.checkLimitRuleKind2(0, 0, 1002, type, 1380));

        DisLimitObject near = new DisLimitObject();
        HPWPoint onRoad = new HPWPoint(410805702, 81460501);
        // The first call returns an empty name, and near receives the road name only after the
        // looper idles.
        assertEquals("", limits.getNearestRoadName(near, onRoad, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北环大道", near.roadName);
        CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(0, new HPWPoint(410553702, 81460501));
        // The distance from the new map centre to the point must be within 100 m of 7209.
        assertEquals(7209, limits.getMeterDistanceTo(onRoad), 100);
    }
}
