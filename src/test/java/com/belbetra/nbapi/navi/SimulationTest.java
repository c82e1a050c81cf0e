/*
 * Runs a simulated guidance on a short offline route and checks its status, speed level, pause,
 * resume and end at the destination. Static helpers build positions, plan the route, snapshot the
 * engine's guidance info and advance time; MapFrameTest reuses planShortRoute. The run helper
 * sleeps in real time and advances the main looper by the same amount, so work timed by the wall
 * clock and work posted to the looper both move on.
 */
package com.belbetra.nbapi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.guide.simulate.SimulateStatus;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.OfflineRoutePlanner;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A simulation as the SDK starts it (NaviManager.SimulationLaunchListener): speeds, pause, resume, the end at the destination. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimulationTest {
    /**
     * Wraps a point in engine coordinates into a route-plan position.
     */
    static HPRPPosition pos(long x, long y) {
        HPRPPosition p = new HPRPPosition();
        p.setPoint(new HPWPoint(x, y));
        return p;
    }

    /** Plans 114 m along Beihuan Avenue. */
    static void planShortRoute() {
        // The SDK is initialized before planning, and the assert requires planRoute to return 0.
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        RoutePlanParam p = new RoutePlanParam();
        p.start = pos(410553702, 81453301);
        p.destination = pos(410557702, 81453301);
        assertEquals(0, new OfflineRoutePlanner(p).planRoute());
    }

    /**
     * Fills a new info object from the engine's guidance API on every call, so each read is a
     * fresh snapshot.
     */
    static HPGuidanceAPI.HPGDInfo info() {
        HPGuidanceAPI.HPGDInfo info = new HPGuidanceAPI.HPGDInfo();
        CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getGDInfo(info);
        return info;
    }

    /**
     * Works in 250 ms steps, seconds * 4 of them: run(2) takes 8 steps, sleeping 2 s in all and
     * moving the looper's clock by the same 2 s.
     */
    static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void simulationRunsPausesAndEndsAtTheDestination() throws Exception {
        planShortRoute();
        NaviManager.SimulationLaunchListener launch = new NaviManager.SimulationLaunchListener();
        // The manager field is set on the launch listener before startGuide is given it.
        launch.manager = NaviManager.getInstance();
        CldGuide.startGuide(CldGuiderType.SIMULATE, launch);
        CldSimulate sim = CldSimulate.getInstance();
        assertTrue(CldGuide.isInSimulation());
        assertEquals(SimulateStatus.WORKING, sim.getSimulateStatus());
        assertEquals(SimulateSpeedLevel.NORMAL, sim.getSpeedLevel());

        sim.pause();
        // The remaining distance is taken while paused, and one second of run must leave it
        // unchanged.
        int held = info().lRemDistance;
        run(1);
        assertEquals(held, info().lRemDistance);
        sim.resume();
        sim.setSpeedLevel(SimulateSpeedLevel.FAST);
        // After resume at FAST, two seconds shorten the remaining distance and the reported speed
        // is 120.
        run(2);
        assertTrue(info().lRemDistance < held);
        assertEquals(120, info().lSpeed);
        // Waits through up to 20 one-second runs for the simulation to reach STOP, leaving the
        // loop early once it does.
        for (int i = 0; i < 20 && sim.getSimulateStatus() != SimulateStatus.STOP; i++) {
            run(1);
        }
        assertEquals(SimulateStatus.STOP, sim.getSimulateStatus());
        // Reaching the end also clears the guider and leaves simulation mode.
        assertNull(CldGuide.getGuider());
        assertFalse(CldGuide.isInSimulation());
    }
}
