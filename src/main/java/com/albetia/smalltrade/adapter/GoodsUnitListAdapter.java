/*
 * Shows one unit name per row from a list of goods units, reusing each inflated row through a
 * holder cached on its tag.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.GoodsUnitListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 商品计量单位列表Adapter
 */

public class GoodsUnitListAdapter extends SimpleBaseAdapter<GoodsUnitListModel> {

	public GoodsUnitListAdapter(Context context, List<GoodsUnitListModel> list) {
		super(context, list);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_goods_unit_list, null);
			holder = new ViewHolder();
			holder.unitTextView=getViewByID(convertView, R.id.tv_goods_unit);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();

		}
		GoodsUnitListModel model = list.get(position);
		// The text is overwritten on each bind, so a recycled row never keeps the previous unit
		// name.
		holder.unitTextView.setText(model.getUnit_name());
		
		return convertView;
	}
	private class ViewHolder {
		TextView unitTextView;
	}
}
