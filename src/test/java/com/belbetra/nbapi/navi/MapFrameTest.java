/*
 * Checks the map's per-frame layout and how starting real guidance changes it. A listener on the
 * map controller keeps the arguments of the latest frame: current state, screen settings, display
 * control and skin theme. After each map update and main-looper idle, the test reads that frame
 * and the static fields of CldMapApi. A short route is planned first so that real guidance can
 * start.
 */
package com.belbetra.nbapi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.map.assist.CldMapSkin;

import hmi.mapctrls.HPMapAPI;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map's frames, laid out by the per-frame listeners the SDK's start registers, and real guidance's map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapFrameTest {
    @Test
    public void framesLaidOutAndGuidanceSwitchesTheMap() {
        SimulationTest.planShortRoute();
        // Holds the latest frame's four arguments. Each call replaces the array, so after an idle
        // it holds only the last frame.
        final AtomicReference<Object[]> frame = new AtomicReference<Object[]>();
        CldMapController.getInstatnce().mapUpdateListener = new IMapUpdateListener() {
            public void onBefore(Object current, Object screen, Object displayCtrl, Object theme) {
                frame.set(new Object[] {current, screen, displayCtrl, theme});
            }
        };
        CldMapController.getInstatnce().updateMap(true);
        // The main looper is idled after updateMap so that the frame has been drawn before the
        // listener's arguments are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CldMapApi.isMapViewCreated);
        HPMapAPI.HPMapScreenSettings screen = (HPMapAPI.HPMapScreenSettings) frame.get()[1];
        assertSame(screen, CldMapApi.curScreenSettings);
        // The master rectangle reaches right 1081 and bottom 1921, and its centre y is 960, half
        // of 1920.
        assertEquals(1081, screen.getMaster().right);
        assertEquals(1921, screen.getMaster().bottom);
        assertEquals(960, screen.getMsCenter().y);
        assertEquals(3, ((HPMapAPI.HPMapDisCtrl) frame.get()[2]).iNumOfNoDisplayRoadLayer);
        assertEquals(CldMapSkin.SKIN_NORMAL, frame.get()[3]);

        NaviManager.GuidanceLaunchListener launch = new NaviManager.GuidanceLaunchListener();
        // The launch listener is given the NaviManager singleton through its field before
        // startGuide receives it.
        launch.manager = NaviManager.getInstance();
        CldGuide.startGuide(CldGuiderType.REAL, launch);
        shadowOf(Looper.getMainLooper()).idle();
        // After real guidance starts, the next frame uses the in-navigation skin, and the 3D road
        // type and road name region change with it.
        assertEquals(CldMapSkin.SKIN_IN_NAVI, frame.get()[3]);
        assertSame(CldMap3DRoadDispalyType.UPRIGHT, CldMapApi.map3DRoadDispalType);
        assertEquals(80, CldMapApi.roadNameRegion.top);
        assertEquals(960, CldMapApi.roadNameRegion.bottom);
        // Guidance is stopped so that it does not keep running after the test.
        CldGuide.stop();
    }
}
