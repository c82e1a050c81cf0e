/*
 * Checks DateTimeUtil against instants built with the default-zone Calendar, which is the local
 * clock the expected strings are written in. The helper builds each instant. The first test
 * renders one instant through several patterns. The second joins a formatted day with a clock
 * time, as a screen does, then parses the result back.
 */
package com.common.lib.util.systemutil;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The date texts the trip and hotel screens show, and the trip time they parse back. */
public class DateTimeUtilTest {

    /**
     * Months are 1-based here, so month - 1 matches Calendar's 0-based field: 3 becomes 2, which
     * is March.
     */
    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance() takes from the current
        // time. Without it, the expected millis would be off from the parsed ones.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void formatsTheAppsPatterns() {
        // Single-digit month, day, hour and minute check zero padding: 9:05 on 8 March must print
        // "09:05" and "03-08".
        long time = millis(2021, 3, 8, 9, 5);
        assertEquals("2021-03-08", DateTimeUtil.formatDate(time));
        assertEquals("03-08", DateTimeUtil.formatDateTime(time, "MM-dd"));
        assertEquals("09:05", DateTimeUtil.formatDateTime(time, "HH:mm"));
        assertEquals("2021-03-08 09:05", DateTimeUtil.formatDateTime(time, "yyyy-MM-dd HH:mm"));
        assertEquals("03月\n08日", DateTimeUtil.formatDateTime(time, "MM月\ndd日"));
    }

    @Test
    public void parsesADayJoinedWithAChosenTime() {
        // TripDetailActivity joins formatDate(day) with the chosen "HH:mm" and parses the result.
        String text = DateTimeUtil.formatDate(millis(2021, 3, 8, 0, 0)) + " " + "14:30";
        long parsed = DateTimeUtil.stringParserLong(text, "yyyy-MM-dd HH:mm");
        assertEquals(millis(2021, 3, 8, 14, 30), parsed);
        assertEquals("14:30", DateTimeUtil.formatDateTime(parsed, "HH:mm"));
        // Text that doesn't parse yields 0 rather than an exception.
        assertEquals(0, DateTimeUtil.stringParserLong("not a date", "yyyy-MM-dd HH:mm"));
    }
}
