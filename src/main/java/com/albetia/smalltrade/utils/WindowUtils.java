/*
 * Builds screen-wide two-column drop-down PopupWindows that list parent entries on the left and
 * child entries on the right, shown below show_view. showClassWindow works on ClassListModel
 * parents: it rebuilds the caller's child list in place whenever a parent with children is
 * selected, then hands that list to classListener. showWindow works on any WindowName lists and
 * only moves the select flag before reporting positions. Both methods inflate pop_default, measure
 * a first row, wire row taps that close the window and forward dismissal to listeners. The static
 * fields hold showClassWindow's selection, and each call resets them.
 */
package com.albetia.smalltrade.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.adapter.WindowAdapter;
import com.albetia.smalltrade.adapter.WindowClassAdapter;
import com.albetia.smalltrade.adapter.WindowPClassAdapter;
import com.albetia.smalltrade.imp.OnWindowItemClickListener;
import com.albetia.smalltrade.imp.WindowName;
import com.albetia.smalltrade.model.ChildClassListModel;
import com.albetia.smalltrade.model.ClassListModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WindowUtils {

	/**
	 * Rows currently in showClassWindow's right column; a child tap passes this list to
	 * classListener. Being static, it is shared by every popup opened by showClassWindow.
	 */
	private static List<ChildClassListModel> classListModels = null;
	/**
	 * Parent index selected in showClassWindow; 0 is treated as a parent with no child column.
	 */
	private static int posi = 0;

	public static void showClassWindow(final View target_view, View show_view,
			final List<ClassListModel> list, final List<ChildClassListModel> classList,
			int classPosi, final OnWindowItemClickListener listener,
			final OnWindowItemClickListener classListener) {
		final Context context = target_view.getContext();
		classListModels = new ArrayList<ChildClassListModel>();
		posi = classPosi;
		// The static fields have already been reset, so an empty call still clears the previous
		// selection.
		if (null == list || list.size() == 0) {
			return;
		}
		View view = View.inflate(context, R.layout.pop_default, null);
		final PopupWindow window = new PopupWindow(view);
		ListView pClassListView = view.findViewById(R.id.window_list);
		final ListView classListView = view.findViewById(R.id.window_list_right);
		window.setWidth(ScreenUtils.getScreenWidth(context));
		window.setHeight(LayoutParams.MATCH_PARENT);
		final WindowPClassAdapter adapter = new WindowPClassAdapter(context,
				list, posi);
		pClassListView.setAdapter(adapter);
		classListView.setVisibility(View.VISIBLE);
		int height = target_view.getHeight();
		Log.i("devlog_b", "maxHeight==" + height);
		// Row 0 is measured with unspecified specs to get its natural height; 48px rows times 5
		// parents gives itemHeights 240px.
		View itemView = adapter.getView(0, null, null);
		itemView.measure(0, 0);
		int itemHeight = itemView.getMeasuredHeight();
		int itemHeights = itemHeight * list.size();
		// Parent 0 gets an empty gray right column as tall as the left list plus 2dp.
		if (posi == 0) {
			classListView
					.setBackgroundResource(R.color.main_class_gray);
			classListView.setLayoutParams(new LayoutParams(ScreenUtils
					.getScreenWidth(context) / 2, DensityUtils.dip2px(context,
					2) + itemHeights));
		}else {
			classListView.setBackgroundResource(R.color.white);
			classListView.setLayoutParams(new LayoutParams(ScreenUtils
					.getScreenWidth(context) / 2, LayoutParams.WRAP_CONTENT));
			// The caller's classList is replaced in place by an "all" row and the selected parent's
			// children, as a parent tap does.
			List<ChildClassListModel> childList = list.get(posi).getChildclasslist();
			if(null != childList && childList.size()>0){
				if(null != classList && classList.size()>0){
					classList.clear();
				}
				ChildClassListModel allModel = new ChildClassListModel();
				allModel.setClass_name(context.getString(R.string.all));
				// The "all" row carries the parent's class_id, so choosing it selects the whole
				// parent.
				allModel.setClass_id(list.get(posi).getClass_id());
				classList.add(allModel);
				classList.addAll(childList);
				classListModels.addAll(classList);
				classListView.setAdapter(new WindowClassAdapter(context, classList));
				
			}else {
				
				classListView
				.setBackgroundResource(R.color.main_class_gray);
		classListView.setLayoutParams(new LayoutParams(ScreenUtils
				.getScreenWidth(context) / 2, DensityUtils.dip2px(context,
				2) + itemHeights));
			}
		}
		// With a background drawable, focus and outside touch enabled, a tap outside the popup or
		// a back press closes it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.anim_window_select);
		pClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Exactly one parent keeps the ignore-select flag set: the tapped one.
				for (int i = 0; i < list.size(); i++) {
					if (position == i) {
						list.get(position).setSelectIgnore(true);
					} else {
						list.get(i).setSelectIgnore(false);
					}
					adapter.notifyDataSetChanged();
				}
				// Tapping parent 0, or a parent with no children, closes the window and reports
				// the parent position to listener instead of opening a child column.
				if(position > 0){
					posi = position;
					Log.i("devlog_c", "position==" + position);
					List<ChildClassListModel> classModels = list.get(position).getChildclasslist();
					Log.i("devlog_c", "classModels==" + (classModels == null ? 0 : classModels.size()) +
							"==" + (classList == null ? -1 : classList.size()));
					if(null != classModels && classModels.size() > 0){
						classListView.setBackgroundResource(R.color.white);
						classListView.setLayoutParams(new LayoutParams(ScreenUtils
								.getScreenWidth(context) / 2, LayoutParams.WRAP_CONTENT));
						if(null != classList && classList.size() > 0){
							classList.clear();
						}
						Log.i("devlog_c", "classList==" + (classList == null ? 0 : classList.size()));
						ChildClassListModel cListModel = new ChildClassListModel();
						cListModel.setClass_name(context.getString(R.string.all));
						cListModel.setClass_id(list.get(position).getClass_id());
						// Because "all" sits at index 0, a child position reported later is one
						// past its index in getChildclasslist: position 1 is child 0.
						classList.add(0, cListModel);
						classList.addAll(classModels);
						// This is the list classListener receives: the tapped parent's rows only.
						classListModels.clear();
						classListModels.addAll(classList);
						Log.i("devlog_c", "classList==========" + (classList == null ? 0 : classList.size()));
						classListView.setAdapter(new WindowClassAdapter(context, classList));

					} else {
						window.dismiss();
						if(null != listener){
							listener.onWindowItemClick(null, position);
						}

					}
				} else {
					window.dismiss();
					if(null != listener){
						listener.onWindowItemClick(null, position);
					}

				}

			}
		});
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes classListModels, which holds the "all" row followed by the
				// selected parent's children.
				Log.i("devlog_c", "onItemClick==" + posi);
				window.dismiss();
				if(null != classListener){
					classListener.onWindowItemClick(classListModels, position);
				}

			}
		});
		// Taps on the popup's root view outside the lists close it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only classListener learns of dismissal here; listener is not told.
				if(null != classListener){
					classListener.onWindowDismiss();
				}
			}
		});
		window.showAsDropDown(show_view);

	}

	/**
	 * 显示二级联动组件
	 * 
	 * @param target_view
	 *            点击的view组件的实例
	 * @param show_view
	 *            窗口显示时要依据的view组件
	 * @param list
	 *            父列表的数据源
	 * @param classList
	 *            子列表的数据源
	 * @param type
	 *            值：0表示两个列表都显示
	 * @param selectPositionP
	 *            父列表选中位置
	 * @param listener
	 *            父列表点击事件监听
	 * @param classListener
	 *            子列表点击事件监听
	 */
	public static void showWindow(final View target_view, View show_view,
			final List<? extends WindowName> list,
			final List<? extends WindowName> classList,
			final int type ,int selectPositionP,
			final OnWindowItemClickListener listener,
			final OnWindowItemClickListener classListener) {
		// Type 0 shows both columns; other types act as one-tap single lists.
		final Context context = target_view.getContext();
		if (null == list || list.size() == 0) {
			return;
		}
		View view = View.inflate(context, R.layout.pop_default, null);
		final PopupWindow window = new PopupWindow(view);
		ListView pClassListView = view.findViewById(R.id.window_list);
		final ListView classListView = view.findViewById(R.id.window_list_right);
		window.setWidth(ScreenUtils.getScreenWidth(context));
		Log.i("devlog_c", "type==" + type);
		// Type 1 is shown by the parent adapter exactly as type 0, but still closes the window on
		// a parent tap.
		int showType = type;
		if(showType == 1){
			showType = 0;
		}
		WindowAdapter adapter = new WindowAdapter(context, (List) list, showType, selectPositionP);
		pClassListView.setAdapter(adapter);
		// The right column is made visible only for type 0, and gets rows only when a non-zero
		// parent is preselected and classList is non-empty.
		if(type == 0){
			classListView.setVisibility(View.VISIBLE);
			if(selectPositionP == 0){
				// Not laid out yet, so the right column takes the height of the row it shares.
				int classListViewHeight = LayoutParams.MATCH_PARENT;
				classListView.setLayoutParams(new LayoutParams(ScreenUtils
						.getScreenWidth(context) / 2, classListViewHeight));
			} else {
				if(null != classList && classList.size() > 0){
					classListView.setAdapter(new WindowAdapter(context, (List) classList, type, selectPositionP));
				}
			}
			
		}
		int height = target_view.getHeight();
		Log.i("devlog_b", "max height is==" + height);
		View itemView = adapter.getView(0, null, null);
		itemView.measure(0, 0);
		int itemHeight = itemView.getMeasuredHeight();
		int itemHeights = itemHeight * list.size() ;
		Log.i("devlog_b", "total height is==" + itemHeights);
		// The popup height ignores the measured itemHeights, which are only logged: if 90dp is
		// 270px, a 1920px screen gives 1650px.
		int height_def = ScreenUtils.getScreenHeight(context) - DensityUtils.dip2px(context, 90);
		window.setHeight(height_def);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.anim_window_select);
		pClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// For type 0 a parent tap leaves the window open so a child can still be picked.
				if(type != 0){
					window.dismiss();
				}
				// Clearing every flag first keeps a single parent selected.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectState(false);
				}
				list.get(position).setSelectState(true);
				if(null != listener){
					listener.onWindowItemClick(null, position);
				}
				
			}
		});
		
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// For non-zero types any child tap selects it, closes the window and reports.
				if(type != 0){
					window.dismiss();
					for (int i = 0; i < classList.size(); i++) {
						classList.get(i).setSelectState(false);
					}
					classList.get(position).setSelectState(true);
					if(null != classListener){
						classListener.onWindowItemClick(null, position);
					}
					return;
				}
				// For type 0, child row 0 is ignored: the tap neither closes the window nor
				// reports.
				if(position != 0){
					window.dismiss();
					for (int i = 0; i < classList.size(); i++) {
						classList.get(i).setSelectState(false);
					}
					classList.get(position).setSelectState(true);
					if(null != classListener){
						classListener.onWindowItemClick(null, position);
					}

				} 
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Both listeners hear of dismissal, whether it came from a row tap, the background or an
		// outside touch.
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(null != listener){
					listener.onWindowDismiss();
				}
				if(null != classListener){
					classListener.onWindowDismiss();
				}
			}
		});
		window.showAsDropDown(show_view);

	}


}
