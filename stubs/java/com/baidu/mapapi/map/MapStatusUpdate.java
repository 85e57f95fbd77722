package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map status, made by
 * {@link MapStatusUpdateFactory} and applied by {@link BaiduMap#setMapStatus} or
 * {@link BaiduMap#animateMapStatus}.
 */
public final class MapStatusUpdate {
	/**
	 * New centre, or null to keep the centre.
	 */
	private final LatLng target;
	/**
	 * Zoom levels to add.
	 */
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoomBy) {
		this.target = target;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng centre = target != null ? target : status.target;
		float zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, status.zoom + zoomBy));
		return new MapStatus(centre, zoom);
	}
}
