package com.belbetra.utils;

/**
 * Unsigned 32-bit values in little-endian byte order, as the SDK's data files store them.
 */
public class CldSerializer {
	public static long bytesToUint(byte[] b, int off) {
		return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16 | (b[off + 3] & 0xFFL) << 24;
	}

	public static void uintToBytes(long v, byte[] b, int off) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}
}
