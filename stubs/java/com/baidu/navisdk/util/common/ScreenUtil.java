package com.baidu.navisdk.util.common;

import android.content.Context;

/**
 * Stand-in for the Baidu navigation SDK's ScreenUtil.
 */
public class ScreenUtil {

	/**
	 * @return the screen width in pixels
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
