package com.belbetra.nv.location;

import hmi.packages.HPDefine;

/**
 * The GPS emulator, which feeds recorded fixes in place of the receiver (a debugging aid). This SDK
 * plays no recording, so it is never on and CldLocator takes the receiver's fixes.
 */
public class CldGpsEmulator {
	public static boolean isGpsEmu() {
		return false;
	}

	/** The recorded fix's time; read only while the emulator is on. */
	public static HPDefine.HPSysTime getGpsTime() {
		return new HPDefine.HPSysTime();
	}
}
