package com.baidu.navisdk.ui.routeguide.subview;

import android.view.KeyEvent;
import android.view.View;

/**
 * Stand-in for the Baidu navigation SDK's Back key handling of the route description window: the
 * Back key dismisses the window.
 */
public class BackKeyListener implements View.OnKeyListener {
	private final RouteDescPopupWindow window;

	public BackKeyListener(RouteDescPopupWindow window) {
		this.window = window;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			window.dismiss();
		}
		return true;
	}
}
