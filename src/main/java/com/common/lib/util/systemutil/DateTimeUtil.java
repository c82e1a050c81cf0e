package com.common.lib.util.systemutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns epoch milliseconds into date text and back, in the device's time zone.
 */
public class DateTimeUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * For example "2021-03-08".
     */
    public static String formatDate(long millis) {
        return formatDateTime(millis, DATE_PATTERN);
    }

    /**
     * @param pattern a SimpleDateFormat pattern, such as "HH:mm" or "MM月\ndd日"
     */
    public static String formatDateTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses text written in the pattern, for example ("2021-03-08 09:30", "yyyy-MM-dd HH:mm"),
     * into epoch milliseconds. Text that does not match gives 0.
     */
    public static long stringParserLong(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
