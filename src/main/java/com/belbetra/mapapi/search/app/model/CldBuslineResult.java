package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.busline.AbsBuslineResult;

/** A bus line answer as CldBuslineSearchAPI's listeners (and a search result's bus lines) hold it. */
public class CldBuslineResult extends AbsBuslineResult {
}
