package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch. A nearby search answers the places of
 * stubs/data/places.txt that lie within {@link #DEFAULT_RADIUS} metres of the option's point and
 * whose name or address holds its keyword, nearest first, cut into pages of the option's
 * capacity. No place on the asked page gives RESULT_NOT_FOUND. The answer goes, on the main
 * thread, to the listener set at that time (none after {@link #destroy()}).
 */
public class PoiSearch {
	/**
	 * Search radius in metres.
	 */
	public static final int DEFAULT_RADIUS = 10000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(final PoiNearbySearchOption option) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				PoiResult result = nearby(option);
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	private static PoiResult nearby(PoiNearbySearchOption option) {
		PoiResult result = new PoiResult();
		List<Places.Place> found = new ArrayList<Places.Place>();
		if (option.location != null) {
			String keyword = option.keyword == null ? "" : option.keyword.trim();
			for (Places.Place place : Places.all()) {
				// Matching is a plain substring test on name or address over the file's places,
				// where Baidu's service searches its own place data; an empty keyword matches
				// every place in range.
				if (Places.distance(option.location, place.location) <= DEFAULT_RADIUS
						&& (place.name.contains(keyword) || place.address.contains(keyword))) {
					found.add(place);
				}
			}
		}
		Collections.sort(found, new Comparator<Places.Place>() {

			@Override
			public int compare(Places.Place a, Places.Place b) {
				return Double.compare(Places.distance(option.location, a.location), Places.distance(option.location, b.location));
			}
		});
		int capacity = Math.max(1, option.pageCapacity);
		int first = (Math.max(1, option.pageNum) - 1) * capacity;
		for (int i = first; i < found.size() && i < first + capacity; i++) {
			Places.Place place = found.get(i);
			PoiInfo info = new PoiInfo();
			info.name = place.name;
			info.address = place.address;
			info.city = place.city;
			info.location = place.location;
			result.allPoi.add(info);
		}
		if (result.allPoi.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		return result;
	}
}
