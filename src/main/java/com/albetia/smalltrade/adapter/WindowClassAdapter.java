/*
 * Draws child classes in the same row layout as the window list, showing each class name with the
 * check mark always hidden and the same selector background on every row.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.ChildClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class WindowClassAdapter extends SimpleBaseAdapter<ChildClassListModel> {

	public WindowClassAdapter(Context context, List<ChildClassListModel> list) {
		super(context, list);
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
		ChildClassListModel model = list.get(position);
		// The check mark is hidden on every bind, so it never shows, even in a reused row.
		viewHolder.selectImageView.setVisibility(View.INVISIBLE);//将那个对勾隐藏
		viewHolder.nameTextView.setText(model.getClass_name());
		// Every row gets the same background; no position is highlighted.
		viewHolder.classLayout.setBackgroundResource(R.drawable.selector_tv_main_class_bg);

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		ImageView selectImageView;
		LinearLayout classLayout;
	}
}
