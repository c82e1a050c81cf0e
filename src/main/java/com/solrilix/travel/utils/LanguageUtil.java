package com.solrilix.travel.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app between Chinese and English. The new locale goes into the activity's resources
 * and the application's, so the screen recreated after the switch and the screens opened later
 * read their strings in that language.
 */
public class LanguageUtil {

    public static void setLanguage(Activity activity, boolean english) {
        Locale locale = english ? new Locale(ConstantLanguages.ENGLISH) : Locale.SIMPLIFIED_CHINESE;
        Locale.setDefault(locale);
        updateLocale(activity.getResources(), locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
