package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's TransitRouteResult. The app only names it in its listeners
 * and plans driving routes only, so nothing produces one.
 */
public class TransitRouteResult extends SearchResult {
}
