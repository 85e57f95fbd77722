package com.baidu.navisdk.ui.routeguide.subview;

import android.widget.PopupWindow;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * Stand-in for the Baidu navigation SDK's dismiss handling of the route description window: it
 * logs that the window closed.
 */
public class DismissListener implements PopupWindow.OnDismissListener {

	public DismissListener(RouteDescPopupWindow window) {
	}

	@Override
	public void onDismiss() {
		LogUtil.e("RouteGuide", "dismiss");
	}
}
