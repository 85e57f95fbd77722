package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCoder. Reverse geocoding answers the place of
 * stubs/data/places.txt nearest to the given point, when one lies within
 * {@link #MAX_DISTANCE} metres; farther (or no point) gives RESULT_NOT_FOUND. The answer goes,
 * on the main thread, to the listener set at that time.
 */
public class GeoCoder {
	/**
	 * Farthest place, in metres, that still names a point.
	 */
	static final double MAX_DISTANCE = 50000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * No answer comes after this.
	 */
	public void destroy() {
		listener = null;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				ReverseGeoCodeResult result = reverse(option);
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	private static ReverseGeoCodeResult reverse(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		Places.Place nearest = null;
		// Only places within MAX_DISTANCE of a point in the place file can answer; Baidu's service
		// names a point from its own address data.
		double best = MAX_DISTANCE;
		if (option != null && option.location != null) {
			for (Places.Place place : Places.all()) {
				double d = Places.distance(option.location, place.location);
				if (d <= best) {
					best = d;
					nearest = place;
				}
			}
		}
		if (nearest == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		result.address = nearest.address;
		ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
		component.province = nearest.province;
		component.city = nearest.city;
		component.district = nearest.district;
		result.addressDetail = component;
		return result;
	}
}
