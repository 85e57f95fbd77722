package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map, given to
 * {@link BaiduMap.OnMapClickListener#onMapPoiClick}. The stand-in's plain map has no labelled
 * places, so none is ever given.
 */
public final class MapPoi {

	private MapPoi() {
	}
}
