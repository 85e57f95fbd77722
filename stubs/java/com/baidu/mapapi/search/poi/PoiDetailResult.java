package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult. The app only names it in its listeners and
 * never asks for details, so nothing produces one.
 */
public class PoiDetailResult extends SearchResult {
}
