package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay: something {@link BaiduMap#addOverlay} put on the
 * map. Markers are the only kind.
 */
public abstract class Overlay {
}
