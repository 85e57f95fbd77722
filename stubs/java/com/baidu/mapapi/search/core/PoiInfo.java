package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiInfo: one place of a nearby search answer, filled from
 * stubs/data/places.txt (see {@link Places}).
 */
public class PoiInfo {
	public String name;
	/**
	 * Full address: province, city, district and street, e.g. "浙江省杭州市西湖区保俶路".
	 */
	public String address;
	/**
	 * City name with its 市 suffix, e.g. "杭州市".
	 */
	public String city;
	public LatLng location;
}
