package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Baidu navigation SDK's touch handling of the route description window: a
 * touch outside the window dismisses it; other touches go on to the window.
 */
public class OutsideTouchInterceptor implements View.OnTouchListener {
	private final RouteDescPopupWindow window;

	public OutsideTouchInterceptor(RouteDescPopupWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			window.dismiss();
			return true;
		}
		return false;
	}
}
