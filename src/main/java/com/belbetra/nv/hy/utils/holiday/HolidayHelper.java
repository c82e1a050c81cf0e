package com.belbetra.nv.hy.utils.holiday;

import java.util.Calendar;

/**
 * Rest days and working days: Saturday and Sunday rest, the other days work.
 */
public class HolidayHelper {
	private static final HolidayHelper instance = new HolidayHelper();

	public static HolidayHelper getInstance() {
		return instance;
	}

	/** For a day as YYYYMMDD: 1 a rest day, 2 a working day. */
	public int getDayType(int yyyymmdd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		int day = c.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 1 : 2;
	}
}
