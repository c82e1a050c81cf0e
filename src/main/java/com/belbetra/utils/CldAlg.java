package com.belbetra.utils;

import java.util.zip.CRC32;

/**
 * CRC-32 (the zip polynomial) of a byte range, as an unsigned 32-bit value in a long.
 */
public class CldAlg {
	public static long getCrcValue(byte[] data) {
		return getCrcValue(data, 0, data.length);
	}

	public static long getCrcValue(byte[] data, int len) {
		return getCrcValue(data, 0, len);
	}

	public static long getCrcValue(byte[] data, int off, int len) {
		CRC32 crc = new CRC32();
		crc.update(data, off, len);
		return crc.getValue();
	}
}
