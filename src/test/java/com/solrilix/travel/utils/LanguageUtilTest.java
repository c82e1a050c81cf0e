/*
 * Opens a plain Activity under a bare Application and calls LanguageUtil.setLanguage twice, false
 * and then true. After each call it checks the first locale of both the activity's and the
 * application's resource configuration.
 */
package com.solrilix.travel.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Switching the language changes the locale of the screen's resources and of the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageUtilTest {

    /**
     * Read when the instance is built, before the test runs. JUnit builds a new instance for each
     * test, so this is always the locale from before that test.
     */
    private final Locale defaultLocale = Locale.getDefault();

    /** setLanguage also sets the JVM's default locale; later tests get theirs back. */
    @After
    public void restoreDefaultLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void switchesBetweenEnglishAndChinese() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // false selects Chinese. Setting it first means the English check afterwards sees a real
        // switch.
        LanguageUtil.setLanguage(activity, false);
        assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The application context's resources must follow as well, not just the activity's.
        assertEquals("zh", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        LanguageUtil.setLanguage(activity, true);
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("en", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
