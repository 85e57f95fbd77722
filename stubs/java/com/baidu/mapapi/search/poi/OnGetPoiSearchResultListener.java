package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's POI search callback; {@link PoiSearch} answers on the main
 * thread.
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
