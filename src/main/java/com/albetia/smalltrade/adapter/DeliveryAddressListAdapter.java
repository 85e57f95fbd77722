/*
 * Binds shipping-address rows, with a holder cached on the row's tag keeping six text views. Each
 * bind shows the default marker only for the default address. Name, region, postal code and detail
 * are filled through formatted string resources, and the phone is set as is.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.DeliveryAddressListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class DeliveryAddressListAdapter extends
		SimpleBaseAdapter<DeliveryAddressListModel> {

	public DeliveryAddressListAdapter(Context context,
			List<DeliveryAddressListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_delivery_address_list, null);
			holder = new ViewHolder();
			holder.defaultTextView = getViewByID(convertView,
					R.id.tv_address_default);

			holder.nameTextView = getViewByID(convertView,
					R.id.tv_delivery_name);

			holder.phoneTextView = getViewByID(convertView,
					R.id.tv_delivery_phone);

			holder.areaTextView = getViewByID(convertView,
					R.id.tv_area);

			holder.postCodeTextView = getViewByID(convertView,
					R.id.tv_post_code);

			holder.addressTextView = getViewByID(convertView,
					R.id.tv_address);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		DeliveryAddressListModel model = list.get(position);
		// Only the exact string "1" counts as default. "0" or any other value hides the marker
		// with GONE, so it takes no space, and a null flag throws here.
		if (model.getIs_default().equals("1")) {

			holder.defaultTextView.setVisibility(View.VISIBLE);
		}else {
			holder.defaultTextView.setVisibility(View.GONE);
		}
		// Debug output under the "chh" tag repeats the region, postal code and detail text.
		Log.i("chh", "area is ====" + model.getProvince_name()+model.getCity_name()+model.getDistrict_name());
		String name = String.format(context.getString(R.string.name),
				model.getConsignee());
		holder.nameTextView.setText(name);
		holder.phoneTextView.setText(model.getTelphone());
		
		// Province, city and district are joined with no separator before formatting, so
		// "Guangdong", "Shenzhen" and "Nanshan" become "GuangdongShenzhenNanshan".
		holder.areaTextView.setText(String.format(context.getString(R.string.area),model.getProvince_name()+model.getCity_name()+model.getDistrict_name()));
		holder.postCodeTextView.setText(String.format(context.getString(R.string.post_code), model.getZip_code()));
		Log.i("chh", "Zip_code===" + model.getZip_code());
		Log.i("chh", "Address_detail===" + model.getAddress_detail());
		// The detail address is wrapped in its own format resource, like the name, region and
		// postal code above.
		holder.addressTextView.setText(String.format(context.getString(R.string.address), model.getAddress_detail()));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;// 收货人姓名
		TextView phoneTextView;// 收货人手机号码
		TextView areaTextView;// 区域
		TextView postCodeTextView;// 邮编
		TextView addressTextView;// 详细地址
		TextView defaultTextView;// 是否为默认地址
	}
}
