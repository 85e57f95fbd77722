/*
 * Binds a list of RegionListModel rows to a list view, one row per region, showing only its name.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.RegionListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * Region list adapter (province, city or district): each row shows the region name.
 */
public class RegionListAdapter extends SimpleBaseAdapter<RegionListModel> {

	public RegionListAdapter(Context context, List<RegionListModel> list) {
		super(context, list);
	}

	/**
	 * A new row is inflated and its text view looked up once, then kept in the tag as a
	 * ViewHolder; the name is set on every bind, so a recycled row never shows another region.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_district_list, null);
			holder = new ViewHolder();
			holder.nameTextView = convertView.findViewById(R.id.tv_district_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RegionListModel model = list.get(position);
		holder.nameTextView.setText(model.getRegion_name());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
