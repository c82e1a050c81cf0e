/*
 * Drives the settings dialog through its widgets, found by resource name, and checks what each
 * click stores in CldNvSetting, the map angle, the map view's display mode and the voice prompts
 * of a running guidance. The single test uses one host activity that has a planned route. The
 * dialog is created, clicked and closed, then created again to show that it reads the stored
 * settings back into its checks. Last, its HUD row fires the registered listener and dismisses the
 * dialog.
 */
package com.belbetra.navisdk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.CldNvSetting;

import hmi.packages.HPVoiceAPI;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings dialog keeps mute, day/night, voice mode and view in CldNvSetting, and opens the HUD; the
 * guidance prompts follow mute and voice mode, the map day/night.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviSettingTest {
    /**
     * Looks a view up by its id name in the app's package, so the test does not depend on
     * generated R ids.
     */
    private static View find(NaviSetting dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    @Test
    public void settingsKeptAppliedShownAgainAndHudEntered() throws Exception {
        Activity host = GuidanceViewsTest.hostWithRoute(410553702, 81453301, 410589702, 81454330);
        HPVoiceAPI voice = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
        NaviSetting dialog = NaviSetting.create(host);
        assertTrue(dialog.isShowing());
        // Mute, night mode and the second radio group are each toggled by one click, and the
        // asserts below read back what each click stored.
        find(dialog, "cb_mute").performClick();
        find(dialog, "night").performClick();
        find(dialog, "radioGroup2").performClick();
        assertTrue(CldNvSetting.isMute());
        // While mute is on, the concise voice option is disabled, so this option depends on the
        // mute check box.
        assertFalse(find(dialog, "rb_concise").isEnabled());
        assertEquals(1, CldNvSetting.getNaviDayNightMode());
        // The click on radioGroup2 is what sets map angle 1 and display mode 2.
        assertEquals(1, CldMapApi.getMapAngleView());
        assertEquals(2, CldNvBaseEnv.getHpSysEnv().getMapView().getDisplayMode());
        // A guidance started muted speaks nothing; after unmute its view's refresh prompts again.
        String before = voice.getLastPrompt();
        CldNaviUtil.naviStart(host, CldGuiderType.REAL);
        CldNavigatorView view = new CldNavigatorView(host, new MapView(host));
        host.setContentView(view);
        // Advances the scheduler so the guidance view can refresh; because mute is still on, the
        // last prompt stays unchanged.
        GuidanceViewsTest.run(1000);
        assertEquals(before, voice.getLastPrompt());
        // Unmuting first re-enables the concise option, and clicking it then stores voice play
        // mode 0.
        find(dialog, "cb_mute").performClick();
        find(dialog, "rb_concise").performClick();
        assertEquals(0, CldNvSetting.getNaviVoicePlayMod());
        GuidanceViewsTest.run(1000);
        assertNotEquals(before, voice.getLastPrompt());
        // Concise prompts are recognised by having no " to " in their text; the prompt itself is
        // the assert message, so a failure shows it.
        assertFalse(voice.getLastPrompt(), voice.getLastPrompt().contains(" to "));
        view.stopNavi();
        find(dialog, "complete").performClick();
        assertFalse(dialog.isShowing());

        // A new dialog takes its checks from the stored settings, so night and concise show as
        // checked without any click.
        NaviSetting again = NaviSetting.create(host);
        assertTrue(((CompoundButton) find(again, "night")).isChecked());
        assertTrue(((CompoundButton) find(again, "rb_concise")).isChecked());
        final AtomicBoolean hud = new AtomicBoolean();
        again.setEnterHudListener(new NaviSetting.OnEnterHudListener() {
            public void OnEnterHud() {
                hud.set(true);
            }
        });
        // One click on the HUD row both calls the listener and dismisses the dialog.
        find(again, "rlt_hud").performClick();
        assertTrue(hud.get());
        assertFalse(again.isShowing());
    }
}
