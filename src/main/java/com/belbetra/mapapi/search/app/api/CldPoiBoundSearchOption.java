package com.belbetra.mapapi.search.app.api;

/** A keyword search in a rectangle (latLngBounds). */
public class CldPoiBoundSearchOption extends CldPoiSearchOption {
}
