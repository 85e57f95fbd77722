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
	/**
	 * New zoom level, or NaN to keep the zoom (plus zoomBy).
	 */
	private final float zoomTo;

	MapStatusUpdate(LatLng target, float zoomBy) {
		this(target, zoomBy, Float.NaN);
	}

	MapStatusUpdate(LatLng target, float zoomBy, float zoomTo) {
		this.target = target;
		this.zoomBy = zoomBy;
		this.zoomTo = zoomTo;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng centre = target != null ? target : status.target;
		float zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, (Float.isNaN(zoomTo) ? status.zoom : zoomTo) + zoomBy));
		return new MapStatus(centre, zoom);
	}
}
