package com.belbetra.ols.module.search.parse;

import java.util.ArrayList;
import java.util.List;

/** The search protocol's answer and its enumerations. */
public class ProtSearch {
	public enum SearchResultType {
		RESULT_SEARCH, RESULT_RGEO
	}

	public enum DetailLevel {
		DETAIL_REGULAR
	}

	public enum SearchFrom {
		FROM_UNKNOWN
	}

	/** A page of found POIs, the total found, and the status. */
	public static class SearchResult {
		public int count;
		public String searchId;
		public List<ProtSpec.PoiSpec> pois = new ArrayList<ProtSpec.PoiSpec>();
		private ProtCommon.ErrorCode errorcode;

		public ProtCommon.ErrorCode getErrorcode() {
			return errorcode;
		}

		public void setErrorcode(ProtCommon.ErrorCode errorcode) {
			this.errorcode = errorcode;
		}
	}
}
