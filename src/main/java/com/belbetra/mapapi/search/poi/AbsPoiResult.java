package com.belbetra.mapapi.search.poi;

/** A page of a POI search's answer: the page number and capacity, the total found and the error text. */
public class AbsPoiResult {
	public int pageNum;
	public int pageCapacity;
	public int totalCount;
	public String errorMsg;

	public void setCurrentPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setCurrentPageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
	}
}
