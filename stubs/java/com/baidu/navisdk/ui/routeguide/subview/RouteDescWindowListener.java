package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Stand-in for the Baidu navigation SDK's listener of the route description window
 * ({@link RouteDescPopupWindow}).
 */
public interface RouteDescWindowListener {

	/**
	 * Called just before the window shows.
	 */
	void onRouteDescWindowShow();
}
