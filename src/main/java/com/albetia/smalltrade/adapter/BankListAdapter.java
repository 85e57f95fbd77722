/*
 * Binds a list of BankListModel rows to a list view, one row per bank, showing only its name.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.BankListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * Bank list adapter: each row shows the bank name. It shares the item_district_list row with
 * RegionListAdapter.
 */
public class BankListAdapter extends SimpleBaseAdapter<BankListModel> {

	public BankListAdapter(Context context, List<BankListModel> list) {
		super(context, list);
	}

	/**
	 * A new row is inflated and its text view looked up once, then kept in the tag as a
	 * ViewHolder; the name is set on every bind, so a recycled row never keeps the text of another
	 * bank.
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
		BankListModel model = list.get(position);
		holder.nameTextView.setText(model.getBank_name());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
