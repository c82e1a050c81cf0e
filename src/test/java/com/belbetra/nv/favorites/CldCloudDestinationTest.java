/*
 * Sends two destinations to the car, the first before any user id is set and the second after
 * setKuid, and reads the cloud key on the newest history entry. keyAfterSync idles the main looper
 * and sleeps, up to 100 times 20 ms, about 2 s, until that key is non-zero. A zero result
 * therefore means no sync gave a key within that time.
 */
package com.belbetra.nv.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A destination sent to the car syncs to the cloud while logged in (the engine's sync gives it its cloud
 * key, message 1036 ends it), and stays local while logged out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CldCloudDestinationTest {
    private static long keyAfterSync(CldCloudDestination cloud) throws InterruptedException {
        for (int i = 0; i < 100 && cloud.getDesitinationHistoryList().get(0).ulKey == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return cloud.getDesitinationHistoryList().get(0).ulKey;
    }

    @Test
    public void syncsOnlyWhenLoggedIn() throws Exception {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        CldSetting.put("ols_svr_rate_2", 30);
        CldCloudDestination cloud = CldCloudDestination.getInstance();
        cloud.sendToCar(new HPDefine.HPWPoint(410949702, 81366901), "福田香格里拉酒店");
        // With no user id, the entry still has key 0 after the full wait.
        assertEquals(0, keyAfterSync(cloud));

        CldKDecoupAPI.getInstance().setKuid(7);
        // The name is sent with spaces around it, and the stored history name is trimmed.
        cloud.sendToCar(new HPDefine.HPWPoint(411154902, 81352501), " 深圳站 ");
        assertTrue(keyAfterSync(cloud) > 0);
        assertEquals("深圳站", cloud.getDesitinationHistoryList().get(0).uiName);
    }
}
