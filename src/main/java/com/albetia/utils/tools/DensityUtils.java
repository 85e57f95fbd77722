/*
 * Converts dp to pixels with the screen's density factor.
 */
package com.albetia.utils.tools;

import android.content.Context;

/** Converts sizes between density-independent pixels and pixels. */
public class DensityUtils {

	/**
	 * @param context
	 *            any context
	 * @param dpValue
	 *            a size in dp
	 * @return the size in pixels on this screen, rounded
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive sizes. 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
