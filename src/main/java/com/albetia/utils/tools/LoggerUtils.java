/*
 * Writes info lines to the Android log, and only while the static isDebug flag is true.
 */
package com.albetia.utils.tools;

import android.util.Log;

/** Log lines, written only in debug builds. */
public class LoggerUtils {
	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
}
