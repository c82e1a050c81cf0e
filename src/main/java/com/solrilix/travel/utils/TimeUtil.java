package com.solrilix.travel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text for the pull-to-refresh header.
 */
public class TimeUtil {

    /**
     * The time in the device's time zone as "yyyy-MM-dd HH:mm", e.g. "2020-07-08 21:24".
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
