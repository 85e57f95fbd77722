package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route, one straight step from
 * start to end.
 */
public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
		super(starting, terminal, distance, duration);
	}
}
