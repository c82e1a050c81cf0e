package com.belbetra.ols.module.search.parse;

/**
 * Types shared by the search protocols.
 */
public class ProtCommon {
	/** A result status: code (0 success) and message. */
	public static class ErrorCode {
		public int errCode;
		public String errMsg;

		public ErrorCode(int errCode, String errMsg) {
			this.errCode = errCode;
			this.errMsg = errMsg;
		}
	}

	/** A point in engine units (1/3,600,000 degree). */
	public static class GeoPoint {
		public long x;
		public long y;
	}
}
