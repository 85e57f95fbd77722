package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's RoutePlanSearch. A driving search plans one straight step
 * from start to end: its distance is the haversine distance in metres, its duration the time at
 * {@link #SPEED_KMH} km/h in seconds. A missing start or end point gives RESULT_NOT_FOUND. The
 * answer goes, on the main thread, to the listener set at that time.
 */
public class RoutePlanSearch {
	/**
	 * Fixed driving speed.
	 */
	public static final int SPEED_KMH = 30;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * No answer comes after this.
	 */
	public void destroy() {
		listener = null;
	}

	/**
	 * Baidu's drivingSearch returns a boolean saying whether the request was sent and gets its
	 * route from Baidu's servers; this one returns nothing and never uses the network.
	 */
	public void drivingSearch(final DrivingRoutePlanOption option) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				DrivingRouteResult result = plan(option);
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	private static DrivingRouteResult plan(DrivingRoutePlanOption option) {
		DrivingRouteResult result = new DrivingRouteResult();
		if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		double metres = Places.distance(option.from.location, option.to.location);
		int seconds = (int) Math.round(metres / (SPEED_KMH * 1000.0 / 3600.0));
		result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location, (int) Math.round(metres), seconds));
		return result;
	}
}
