package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's DrivingRouteOverlay: shows a driving route as a start marker
 * and an end marker. Subclasses may give the two icons; null keeps the default look.
 */
public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// Only the two end markers are made here; Baidu's DrivingRouteOverlay also draws the
		// route's path as a line.
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine != null) {
			options.add(new MarkerOptions().position(routeLine.getStarting()).icon(getStartMarker()));
			options.add(new MarkerOptions().position(routeLine.getTerminal()).icon(getTerminalMarker()));
		}
		return options;
	}

	/**
	 * @return the start icon, or null for the default
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * @return the end icon, or null for the default
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
