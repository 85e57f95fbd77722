package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Baidu navigation SDK's timer of the route description window: message 1
 * dismisses the window. It runs on the main thread and does not keep the window alive.
 */
public class DismissHandler extends Handler {
	private final WeakReference<RouteDescPopupWindow> window;

	public DismissHandler(RouteDescPopupWindow window) {
		super(Looper.getMainLooper());
		this.window = new WeakReference<RouteDescPopupWindow>(window);
	}

	@Override
	public void handleMessage(Message msg) {
		RouteDescPopupWindow w = window.get();
		if (msg.what == 1 && w != null) {
			w.dismiss();
		}
	}
}
