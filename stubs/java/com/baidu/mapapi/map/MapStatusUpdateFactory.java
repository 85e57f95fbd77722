package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
 */
public class MapStatusUpdateFactory {

	/**
	 * @return an update that centres the map on the point and keeps the zoom
	 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, 0);
	}

	/**
	 * @return an update that adds the levels to the zoom (kept within the map's zoom range)
	 */
	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, amount);
	}

	/**
	 * @return an update that sets the zoom to the level (kept within the map's zoom range) and
	 *         keeps the centre
	 */
	public static MapStatusUpdate zoomTo(float level) {
		return new MapStatusUpdate(null, 0, level);
	}
}
