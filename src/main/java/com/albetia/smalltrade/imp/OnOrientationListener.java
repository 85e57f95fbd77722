/*
 * Callback that receives the new X value from MyOrientationListener.
 */
package com.albetia.smalltrade.imp;

public interface OnOrientationListener {
	public void onOrientationChanged(float x);
}
