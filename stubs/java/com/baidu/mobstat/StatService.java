package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu statistics SDK's StatService: events are logged (tag "StatService")
 * instead of being reported.
 */
public class StatService {

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i("StatService", "event " + eventId + " label " + label + " count " + count);
	}
}
