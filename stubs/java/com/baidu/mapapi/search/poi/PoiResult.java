package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult: one page of a nearby search.
 */
public class PoiResult extends SearchResult {
	List<PoiInfo> allPoi = new ArrayList<PoiInfo>();

	/**
	 * @return the places of the asked page, nearest first; empty with RESULT_NOT_FOUND
	 */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
