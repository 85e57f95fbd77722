/*
 * Binds the PoiInfo results of a Baidu map search to list rows, each showing a place's name with
 * its address beneath.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Rows of the places found by a nearby search: each row shows a place's name and, under it, its
 * address.
 */
public class PositionListAdapter extends SimpleBaseAdapter<PoiInfo> {

	public PositionListAdapter(Context context, List<PoiInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_position_list, null);
			viewHolder = new ViewHolder();
			// getViewByID comes from SimpleBaseAdapter; both text views are looked up once per
			// inflated row and kept in the ViewHolder.
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_name);
			viewHolder.addressTextView = getViewByID(convertView, R.id.tv_address_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		// Both texts are set on every bind, so a recycled row never shows the previous place.
		viewHolder.nameTextView.setText(info.name);
		viewHolder.addressTextView.setText(info.address);
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView addressTextView;
	}
}
