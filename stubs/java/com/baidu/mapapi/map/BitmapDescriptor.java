package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: the icon of a marker or of the location
 * point, given by a drawable resource. The stand-in map draws every marker as a plain dot, so the
 * icon is only kept.
 */
public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
