package com.belbetra.navisdk.hy.utils;

import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.main.CldRouteLimit;

public class CldLimitUtils {
	/** The icon of a restricted stretch's kind in the engine's pictures (0: none). */
	public static int getLimitIcon(RouLimitObject limit) {
		return CldRouteLimit.getInstance().getIcon(limit.hyType, 0);
	}
}
