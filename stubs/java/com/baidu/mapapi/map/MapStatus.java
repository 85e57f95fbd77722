package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatus: where the map is centred and how far it is zoomed
 * in (see {@link Projection} for the scale of a zoom level).
 */
public final class MapStatus {
	/**
	 * Only centre and zoom are kept, while the SDK's MapStatus also carries rotation and overlook.
	 */
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus[" + target + ", zoom " + zoom + "]";
	}
}
