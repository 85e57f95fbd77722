package com.baidu.frontia;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaSocialShare;

/**
 * Stand-in for the Baidu Frontia SDK's entry point: initialisation (logged) and the one social
 * share service.
 */
public class Frontia {
	private static final String TAG = "Frontia";
	private static FrontiaSocialShare socialShare;

	/**
	 * Returns nothing and accepts any key, unlike the SDK's init, which returns a boolean telling
	 * whether set-up succeeded.
	 */
	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init with api key " + apiKey);
	}

	public static synchronized FrontiaSocialShare getSocialShare() {
		if (socialShare == null) {
			socialShare = new FrontiaSocialShare();
		}
		return socialShare;
	}
}
