package com.belbetra.device;

import java.io.File;

/**
 * Storage space of the volume a path lies on.
 */
public class CldPhoneStorage {
	private static CldPhoneStorage instance = new CldPhoneStorage();

	public static CldPhoneStorage getInstance() {
		return instance;
	}

	/** Bytes free for this app on the volume of path (its nearest existing folder). */
	public long getFreeSize(String path) {
		File f = new File(path).getAbsoluteFile();
		while (!f.exists() && f.getParentFile() != null) {
			f = f.getParentFile();
		}
		return f.getUsableSpace();
	}
}
