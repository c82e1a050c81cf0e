package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchSpec;

import java.util.List;

/** A host's own nearby search, which CldPoiNearSearch uses in place of its own while enabled. */
public abstract class AbsPoiNearSearchPlugins {
	public interface IPoiNearSearchListener {
		void onGetPois(int error, List<CldSearchSpec.CldPoiInfo> pois, int totalCount);
	}

	public abstract void search(CldPoiNearSearchOption option, IPoiNearSearchListener listener);

	/** The same search on the host's offline data. */
	public abstract void searchOffline(CldPoiNearSearchOption option, IPoiNearSearchListener listener);
}
