package com.belbetra.mapapi.search.app.api;

/** A keyword search in a city (name or district id). */
public class CldPoiCitySearchOption extends CldPoiSearchOption {
}
