/*
 * Shows a bottom-anchored share menu for a ShareModel in a PopupWindow. showShareMenu first
 * appends the model's KeyID to its link URL, then inflates the menu layout. findView wires a
 * cancel button that dismisses the popup and a grid of share targets. Taps on that grid go to an
 * OnMenuClickListener holding the activity, the popup and the model. The popup is then sized to
 * the full screen width and shown over the activity's decor view.
 */
package com.albetia.smalltrade.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.adapter.ShareAdapter;
import com.albetia.smalltrade.imp.OnMenuClickListener;
import com.albetia.smalltrade.model.ShareModel;

/**
 * 分享菜单的封装
 */
public class ShareUtils {
	/**
	 * Static holders for the views of the most recent menu; each call to findView overwrites them.
	 */
	private static GridView gridView;
	private static TextView cancelTextView;

	/**
	 * 显示分享的对话 第一个参数为activity，第二个参数为解析完的model
	 */
	public static void showShareMenu(Activity activity,ShareModel model) {
		Log.i("chen", "content======"+model.getContent());
		Log.i("chen", "ImageUrl======"+model.getImageUrl());
		Log.i("chen", "KeyID======"+model.getKeyID());
		Log.i("chen", "LinkUrl======"+model.getLinkUrl());
		Log.i("chen", "Title======"+model.getTitle());
		Log.i("chen", "TypeID======"+model.getTypeID());
		PopupWindow menu = new PopupWindow(activity);
		// 拼接链接的url 加入keyid
		if (!model.getLinkUrl().contains("?id=")) {
			model.setLinkUrl(model.getLinkUrl() + "?id=" + model.getKeyID());
		}
		// 加载布局
		View menuView = View.inflate(activity, R.layout.menu_share_layout, null);
		// 设置布局
		menu.setContentView(menuView);
		// 寻找控件
		findView(activity, menuView,menu,model);
		// 获取屏幕的宽度
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// 为返回的布局设置宽高

		menuView.measure(0, 0);

		// Full screen width with height wrapping the inflated content.
		menu.setWidth(screenWidth);
		menu.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可以获取焦点
		menu.setFocusable(true);
		// 设置点击menu以外其他区域时关闭
		menu.setOutsideTouchable(true);
		// 设置添加弹出和关闭的动画
		menu.setAnimationStyle(R.style.share_menu_show);
		// PopupWindow only reacts to outside touches and the back key when it has a background, so
		// an empty drawable is set to make the outside-touch dismissal work.
		menu.setBackgroundDrawable(new BitmapDrawable());
		// 设置其在屏幕的显示位置
		menu.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	private static void findView(Activity activity, View v,final PopupWindow window,final ShareModel model) {
		gridView = v.findViewById(R.id.gridview);
		cancelTextView = v.findViewById(R.id.tv_share_cancel);
		
		OnMenuClickListener listener = new OnMenuClickListener(activity, window,model);
		
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		// The adapter decides which share targets appear; item positions are interpreted by the
		// OnMenuClickListener built above.
		gridView.setAdapter(new ShareAdapter(activity));
		gridView.setOnItemClickListener(listener);
	}

}
