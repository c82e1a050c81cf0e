package com.belbetra.ols.module.search.parse;

/**
 * Types shared by the search protocols.
 */
public class ProtCommon {
	/** A result status: code (0 success) and message. */
	public static class ErrorCode {
		public int errCode;
		public String desc;

		public ErrorCode(int errCode, String errMsg) {
			this.errCode = errCode;
			this.desc = errMsg;
		}
	}

	/** A point in engine units (1/3,600,000 degree). */
	public static class GeoPoint {
		public long x;
		public long y;
	}

	/** Province, city and district of a place, with the district's id (adcode). */
	public static class PCD {
		public String province;
		public String city;
		public String district;
		public int adcode;
	}

	public enum SortType {
		SORT_BY_DEFAULT
	}
}
