package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the nearest known place to the asked
 * point, or {@link SearchResult.ERRORNO#RESULT_NOT_FOUND} with no address.
 */
public class ReverseGeoCodeResult extends SearchResult {

	/**
	 * Parts of the found address. Names keep their suffixes, as in "杭州市" and "西湖区".
	 */
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}

	String address;
	AddressComponent addressDetail;

	/**
	 * @return the full address, or null when nothing was found
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the address parts, or null when nothing was found
	 */
	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
