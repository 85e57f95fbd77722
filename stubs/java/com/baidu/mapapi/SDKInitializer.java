package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. The map and search stand-ins need no set-up,
 * so initialising only logs.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
		Log.i("SDKInitializer", "map SDK initialised");
	}
}
