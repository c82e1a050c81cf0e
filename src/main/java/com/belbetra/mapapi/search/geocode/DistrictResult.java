package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A district answer: errorCode 0 with the district's id, name, centre in degrees and its sub-districts. */
public class DistrictResult {
	public int errorCode;
	public String errorMsg;
	public int districtId;
	public String name;
	public LatLng location;
	public List<DistrictResult> subDistricts = new ArrayList<DistrictResult>();
}
