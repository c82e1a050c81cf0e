package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.LatLng;

/**
 * A reverse geocode answer: errorCode 0 with the address of the point (down to the coder's address
 * level) and its parts, or the error.
 */
public class AbsReverseGeoCodeResult {
	public int errorCode;
	public String errorMsg;
	public String address;
	public LatLng location;
	public AddressComponent addressDetail = new AddressComponent();

	/** The parts of an address; adcode is the district's id. */
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public int adcode;
	}
}
