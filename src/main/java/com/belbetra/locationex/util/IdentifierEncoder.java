package com.belbetra.locationex.util;

import java.security.MessageDigest;

/**
 * Encodes a device identifier (IMEI, IMSI, MAC) for the positioning log, so the log never holds it
 * in clear: its MD5 in hex; "" for none.
 */
public class IdentifierEncoder {

	public String encode(String id) {
		if (id == null || id.length() == 0) {
			return "";
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
