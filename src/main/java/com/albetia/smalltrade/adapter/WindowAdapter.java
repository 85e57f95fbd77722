/*
 * Draws a list of WindowName entries, showing a check mark only on selected ones and styling rows
 * by type. Type 0 is a first-level list with right arrows, where the row at posi gets the clicked
 * background. Type 1 and any other type drop the arrow and use two different selector backgrounds.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.imp.WindowName;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class WindowAdapter extends SimpleBaseAdapter<WindowName> {

	/**
	 * Picks the row style in getView: 0, 1, or any other value.
	 */
	private int type = 0;
	private int posi = 0; //当前选中一级分类的position

	public WindowAdapter(Context context, List<WindowName> list, int type,int posi) {
		super(context, list);
		this.type = type;
		this.posi = posi;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_window, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = convertView.findViewById(R.id.tv_window_name);
			viewHolder.selectImageView = convertView.findViewById(R.id.tv_window_select);
			viewHolder.classLayout = convertView.findViewById(R.id.ll_class);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WindowName model = list.get(position);
		// The check mark is hidden first so a reused row does not keep it when the current entry
		// is not selected.
		viewHolder.selectImageView.setVisibility(View.INVISIBLE);//将那个对勾隐藏
		Log.i("xiao", "name=="+model.getWindowShowName());
		viewHolder.nameTextView.setText(model.getWindowShowName());
		if(model.getSelectState()){
			viewHolder.selectImageView.setVisibility(View.VISIBLE);
		}
		if(type==0){
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			// Row 0 never gets the clicked background. Example: posi 2 highlights only the third
			// row, while posi 0 highlights none.
			if(position>0){
				if(posi== position){
					viewHolder.classLayout.setBackgroundResource(R.drawable.main_class_p__click_bg);
				}else{
					viewHolder.classLayout.setBackgroundResource(R.drawable.selector_tv_main_pclass_bg);
				}
			}else{
				//对应全部分类
				viewHolder.classLayout.setBackgroundResource(R.drawable.selector_tv_main_pclass_bg);
			}
			
		}else if(type==1){
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.classLayout.setBackgroundResource(R.drawable.selector_tv_main_class_bg);
		}else{
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.classLayout.setBackgroundResource(R.drawable.selector_tv_main_pclass_bg);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		ImageView selectImageView;
		LinearLayout classLayout;
	}
}
