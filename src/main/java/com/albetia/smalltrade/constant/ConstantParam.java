package com.albetia.smalltrade.constant;

import android.os.Environment;

/**
 * Constants shared by the screens.
 */
public class ConstantParam {
	/**
	 * Directory, ending with a separator, where images are cached and saved, taken photos and
	 * compressed avatars are written and the update apk is downloaded. Callers append a file name
	 * and create the directory when it does not exist.
	 */
	public static final String IMAGE_SAVE_CACHE = Environment.getExternalStorageDirectory().getPath()
			+ "/smalltrade/cache/";
}
