/*
 * Binds first-level ClassListModel rows to the left column of the class window, marking the
 * selected row with a tick and, except at position 0, a highlighted background. The selection is
 * held in each model's isSelectIgnore flag, not in the adapter, so the constructor's loop and any
 * later flag change take effect on the next getView. Rows whose class has children also show a
 * right arrow.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.ClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * First-level class list on the left of the class window (WindowUtils.showClassWindow). It uses
 * the item_window row like WindowAdapter and WindowClassAdapter. The selected row is the one whose
 * isSelectIgnore flag is set: the constructor sets it on the row at posi, and the window's click
 * listener moves it and calls notifyDataSetChanged.
 */
public class WindowPClassAdapter extends SimpleBaseAdapter<ClassListModel> {

	/**
	 * The constructor changes flags on the caller's model objects, so other views sharing those
	 * models see the new selection too; a posi outside the list leaves every row unselected.
	 */
	public WindowPClassAdapter(Context context, List<ClassListModel> list, int posi) {
		super(context, list);
		// Only the row at posi starts selected, e.g. posi 0 selects the leading "all" row.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelectIgnore(i == posi);
			}
		}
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
		ClassListModel model = list.get(position);
		viewHolder.nameTextView.setText(model.getClass_name());
		// The tick marks the selected row; it is reset on every bind so a recycled row does not
		// keep it.
		viewHolder.selectImageView.setVisibility(model.isSelectIgnore() ? View.VISIBLE : View.INVISIBLE);
		// Only classes with children get the right arrow, since only they open the right column.
		if (model.getChildclasslist() != null && model.getChildclasslist().size() > 0) {
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
		} else {
			viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The selected row gets the clicked background, except the "all" row at position 0, as in
		// WindowAdapter.
		if (position > 0 && model.isSelectIgnore()) {
			// Example: with posi 2, row 2 gets both the tick and the clicked background; with posi
			// 0, row 0 gets only the tick.
			viewHolder.classLayout.setBackgroundResource(R.drawable.main_class_p__click_bg);
		} else {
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
