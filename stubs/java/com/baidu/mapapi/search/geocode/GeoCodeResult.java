package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult (address to point). The app only names it in
 * its listeners and never asks for forward geocoding, so nothing produces one.
 */
public class GeoCodeResult extends SearchResult {
}
