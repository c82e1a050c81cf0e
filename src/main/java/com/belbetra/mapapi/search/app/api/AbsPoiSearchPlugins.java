package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchSpec;

import java.util.List;

/** A host's own POI search, which CldPoiSearch uses in place of its own while enabled. */
public abstract class AbsPoiSearchPlugins {
	public interface IPoiSearchListener {
		void onGetPois(int error, List<CldSearchSpec.CldPoiInfo> pois, int totalCount);
	}

	public abstract void search(CldPoiSearchOption option, IPoiSearchListener listener);
}
