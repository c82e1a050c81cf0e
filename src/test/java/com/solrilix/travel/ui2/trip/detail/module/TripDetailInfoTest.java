/*
 * Checks that a trip day's header turns a 0-based inday into a 1-based day number and appends the
 * zero-padded month and day.
 */
package com.solrilix.travel.ui2.trip.detail.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A trip day's header reads its number (counted from 1) and its date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripDetailInfoTest {

    @Test
    public void namesTheDayByNumberAndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 16, 9, 30);
        TripDetailInfo info = new TripDetailInfo();
        info.setInday(1);
        info.setStartTime(calendar.getTimeInMillis());
        // inday 1 reads as day 2, while the March 16 date shows as 03月16日.
        assertEquals("第2天 03月16日", info.getDay().toString());

        info.setInday(0);
        // inday 0 is day 1, with the date unchanged.
        assertEquals("第1天 03月16日", info.getDay().toString());
    }
}
