package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu navigation SDK's JarUtils. The SDK's layouts are part of the app's
 * resources here, so inflating is the activity's own.
 */
public class JarUtils {

	public static View inflate(Activity activity, int layoutId, ViewGroup root) {
		return activity.getLayoutInflater().inflate(layoutId, root);
	}
}
