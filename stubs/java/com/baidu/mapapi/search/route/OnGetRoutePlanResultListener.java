package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's route planning callback; {@link RoutePlanSearch} answers on
 * the main thread.
 */
public interface OnGetRoutePlanResultListener {

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
