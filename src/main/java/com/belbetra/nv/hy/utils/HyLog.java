/*
 * Sends the truck module's messages to CldLog at debug level.
 */
package com.belbetra.nv.hy.utils;

import com.belbetra.log.CldLog;

public class HyLog {
	public static void log(String tag, String msg) {
		CldLog.d(tag, msg);
	}
}
