/*
 * Reads the screen's size in pixels from the display metrics of the given context's resources.
 */
package com.albetia.utils.tools;

import android.content.Context;

/** The size of the screen. */
public class ScreenUtils {

	/** @return the screen width in pixels */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** @return the screen height in pixels */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
