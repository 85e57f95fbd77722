/*
 * Popup centred over an anchor view that shows a route's distance, its time with the numbers
 * coloured, and the destination name. The constructor inflates the layout and hands this window to
 * the back-key, dismiss and outside-touch helpers. showWindow notifies the listener, measures
 * again, shows the popup and schedules message 1 on dismissHandler two seconds later; dismiss
 * cancels that message. The context is cast to Activity, so it must be one.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.navisdk.ui.widget.AlwaysMarqueeTextView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路线描述弹出窗口
 */
public class RouteDescPopupWindow extends PopupWindow {
	protected RouteDescWindowListener listener;
	private Handler dismissHandler = new DismissHandler(this);
	final Context context;
	private View anchorView;
	private TextView distanceText;
	private TextView distanceUnitText;
	private TextView timeText;
	private AlwaysMarqueeTextView endNameText;

	public RouteDescPopupWindow(Context context, View parent, RouteDescWindowListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.anchorView = parent;
		// Fails with a ClassCastException if the context is not an Activity.
		View contentView = JarUtils.inflate((Activity) this.context, com.baidu.navisdk.R.layout.nsdk_layout_rg_route_desc_window, null);
		distanceText = contentView.findViewById(com.baidu.navisdk.R.id.route_desc_distance);
        distanceUnitText = contentView.findViewById(com.baidu.navisdk.R.id.route_desc_distance_unit);
        timeText = contentView.findViewById(com.baidu.navisdk.R.id.route_desc_time);
        endNameText = contentView.findViewById(com.baidu.navisdk.R.id.route_desc_end_name);
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(com.baidu.navisdk.R.style.RGRouteDescWinAnimation);
        // Called here for a first size and again in showWindow, so text set by the setters after
        // construction resizes the window.
        measureContent();
        setOutsideTouchable(true);
        getContentView().setFocusableInTouchMode(true);
        setTouchable(true);
        getContentView().setOnKeyListener(new BackKeyListener(this));
        setOnDismissListener(new DismissListener(this));
        setTouchInterceptor(new OutsideTouchInterceptor(this)); 
	}

	public void showWindow() {
		LogUtil.e("RouteGuide","show");
		try {
			// Nothing is shown for a finishing activity, and any exception while showing is
			// swallowed, so the call then does nothing.
			if (this.context != null && ! ((Activity)   this.context).isFinishing() ) {
				if(listener != null){
					listener.onRouteDescWindowShow();
				}
				measureContent();
				showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
	            getContentView().setFocusable(true);
	            setFocusable(true);
	            // 2秒后自动关闭
	            dismissHandler.removeMessages(1);
	            dismissHandler.sendEmptyMessageDelayed(1, 2000);
	            
			}
		} catch (Exception e) {
		}
	}

	private void measureContent() {
		View contentView = getContentView();
		// At most the screen width, with no height limit, so the content keeps its natural height;
		// the window then takes the measured size.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getWidth(context),
				View.MeasureSpec.AT_MOST);
		contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		setWidth(getContentView().getMeasuredWidth());
		setHeight(getContentView().getMeasuredHeight());
	}

	@Override
	public void dismiss() {
		// Cancelled first, so a timer set by showWindow does not fire after a manual dismiss.
		dismissHandler.removeMessages(1);
		if ((this.context != null) && !((Activity) this.context).isFinishing()) {
			if (isShowing()) {
				try {
					super.dismiss();
				} catch (Exception e) {
				}
				// Reverses the focus that showWindow gave the window and its content.
				setFocusable(false);
				getContentView().setFocusable(false);
			}
		}
	}
	
	public void setDistanceAndTime(int distance, int time) {
        // Element 0 is the number and element 1 the unit, filling the two separate text views.
        String[] dist = RoutePlanUtil.formatDistance(distance, RoutePlanUtil.UnitLangEnum.ZH);
        String strTime = RoutePlanUtil.formatTime2(time,2);
        distanceText.setText(dist[0]);
        distanceUnitText.setText(dist[1]);
        
		setTimeWithHighlight(strTime);
	}

	private void setTimeWithHighlight(String strTime) {
		Spannable timeSpan = new SpannableString(strTime);
		// Each run of digits, dots or "<" is coloured; for "<1分钟" the span covers "<1", and for
		// "1小时20分" it covers "1" and "20".
		Pattern p = Pattern.compile("[0-9.<]+");
		Matcher m = p.matcher(strTime);
		while(m.find()){
			timeSpan.setSpan(new ForegroundColorSpan(0xFFB0F526), m.start(), m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	    }
		timeText.setText(timeSpan);
	}
	
	public void setEndName(String endName){
		endNameText.setText(endName);
	}
}
