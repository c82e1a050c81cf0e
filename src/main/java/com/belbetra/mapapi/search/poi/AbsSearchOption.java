package com.belbetra.mapapi.search.poi;

/** The page a search asks for (from 0) and how many POIs a page holds. */
public class AbsSearchOption {
	public int pageNum = 0;
	public int pageCapacity = 10;
}
