package com.belbetra.mapapi.search.app.api;

/** A keyword search in the city's visible rectangle. */
public class CldPoiSmartSearchOption extends CldPoiSearchOption {
}
