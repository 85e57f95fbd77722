package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiNearbySearchOption: a keyword around a point. The
 * callers set no radius, so the search covers {@link PoiSearch#DEFAULT_RADIUS}.
 */
public class PoiNearbySearchOption {
	LatLng location;
	String keyword = "";
	int pageCapacity = 10;
	int pageNum = 1;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/**
	 * @param pageCapacity places per page
	 */
	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	/**
	 * @param pageNum page to answer, counted from 1 as the callers ask for the first page
	 */
	public PoiNearbySearchOption pageNum(int pageNum) {
		// Here 0 and 1 both give the first page; Baidu counts pages from 0.
		this.pageNum = pageNum;
		return this;
	}
}
