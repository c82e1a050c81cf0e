/*
 * Drives CldBaseActivity and then CldLocationActivity under Robolectric with native graphics,
 * feeding GPS fixes through the shadow LocationManager and waiting with AppDriver until each
 * screen shows location text. The button click is followed to the second activity, a fresh fix is
 * delivered there, and show prints each screen's visible texts and the path of its screenshot.
 */
package com.belbetra.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belbetra.Navi;
import com.belbetra.activity.CldBaseActivity;
import com.belbetra.activity.CldLocationActivity;
import com.belbetra.activity.R;
import com.solrilix.travel.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The SDK's demo (README): the SDK's server stand-in, then the real CldBaseActivity under Robolectric, with a
 * GPS fix set on the platform's LocationManager; its "Open location" button brings up CldLocationActivity.
 * Prints what each screen shows and saves PNGs of them. Run it alone: it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkDemo {

    @Test
    public void start() throws Exception {
        System.out.println("SDK server stand-in: " + Navi.server().url());
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted before either activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5421);
        fix.setLongitude(114.0571);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());

        CldBaseActivity base = Robolectric.buildActivity(CldBaseActivity.class).setup().get();
        // The fix is delivered only after the activity is set up; the wait then polls for up to 10
        // s until the first visible text begins with "lat:".
        shadowOf(lm).simulateLocation(fix);
        AppDriver.waitFor("the location text", 10_000,
                () -> AppDriver.visibleTexts(base.getWindow().getDecorView()).get(0).startsWith("lat:"));
        show("base", base);

        base.findViewById(R.id.cld_demo_open_location).performClick();
        // follow waits up to 5 s for the activity that the click started.
        CldLocationActivity location = AppDriver.follow(base, CldLocationActivity.class, 5_000);
        // The timestamp is renewed so the repeated fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Waits until the location screen shows more than two texts.
        AppDriver.waitFor("a location", 10_000,
                () -> AppDriver.visibleTexts(location.getWindow().getDecorView()).size() > 2);
        show("location", location);
    }

    /**
     * Prints a header, each visible text of the decor view and the screenshot path, whose name is
     * "sdk-" followed by the screen's name.
     */
    private static void show(String name, Activity screen) throws Exception {
        System.out.println("== " + name + " ==");
        for (String text : AppDriver.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("  (picture: " + AppDriver.screenshot(screen.getWindow().getDecorView(), "sdk-" + name) + ")");
    }
}
