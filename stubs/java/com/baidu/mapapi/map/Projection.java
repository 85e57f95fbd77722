package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection: converts between points and pixels of the
 * {@link MapView}, linearly around the current map status. The view's centre shows the status
 * target; one pixel spans 360 / (256 * 2^zoom) degrees both of longitude (to the right) and of
 * latitude (upwards).
 */
public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	static double degreesPerPixel(float zoom) {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		double scale = degreesPerPixel(status.zoom);
		double x = map.viewWidth() / 2.0 + (latLng.longitude - status.target.longitude) / scale;
		// Latitude maps linearly here; Baidu's map uses a Mercator projection, where a degree of
		// latitude spans more pixels the farther it is from the equator.
		double y = map.viewHeight() / 2.0 - (latLng.latitude - status.target.latitude) / scale;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(float x, float y) {
		MapStatus status = map.getMapStatus();
		double scale = degreesPerPixel(status.zoom);
		return new LatLng(status.target.latitude - (y - map.viewHeight() / 2.0) * scale,
				status.target.longitude + (x - map.viewWidth() / 2.0) * scale);
	}
}
