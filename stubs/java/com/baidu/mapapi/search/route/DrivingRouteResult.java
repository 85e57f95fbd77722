package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's DrivingRouteResult: the planned routes (one), or
 * RESULT_NOT_FOUND with none.
 */
public class DrivingRouteResult extends SearchResult {
	List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}

	/**
	 * Suggestions for an ambiguous start or end. The stand-in plans from points, which are never
	 * ambiguous, so there are none.
	 *
	 * @return null
	 */
	public Object getSuggestAddrInfo() {
		return null;
	}
}
