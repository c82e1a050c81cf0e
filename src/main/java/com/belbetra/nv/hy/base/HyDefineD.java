package com.belbetra.nv.hy.base;

public class HyDefineD {
	public static class ConstR {
		/** Calendar.DAY_OF_WEEK (1 Sunday .. 7 Saturday) to the engine's weekday (1 Monday .. 7 Sunday). */
		public static final int[] WeekMapped = {0, 7, 1, 2, 3, 4, 5, 6};
	}
}
