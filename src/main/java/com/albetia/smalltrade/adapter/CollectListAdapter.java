/*
 * Binds favourite-goods rows. On first use each row is inflated and its nine views are cached in a
 * holder set as the tag, and recycled rows reuse that holder. Every bind rewrites the two images,
 * names, distance, price and unit, and shows exactly one of two count lines, chosen by the buy
 * type.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.MyCollectListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

public class CollectListAdapter extends SimpleBaseAdapter<MyCollectListModel>{

	public CollectListAdapter(Context context, List<MyCollectListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_collect_list, null);
			holder = new ViewHolder();
			holder.goodsImageView = getViewByID(convertView, R.id.img_good);
			holder.goodsNameTextView = getViewByID(convertView, R.id.tv_good_name);
			holder.distanceTextView = getViewByID(convertView, R.id.tv_distance);

			holder.businessImageView = getViewByID(convertView, R.id.iv_buseness_photo);
			holder.businessNameTextView = getViewByID(convertView, R.id.tv_business_name);
			holder.orderNumTextView = getViewByID(convertView, R.id.tv_order_num);
			holder.buyNumTextView = getViewByID(convertView, R.id.tv_buy_num);
			
			holder.priceTextView=getViewByID(convertView,R.id.tv_price);
			holder.unitTextView=getViewByID(convertView, R.id.tv_unit);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		MyCollectListModel model=list.get(position);
		// Both images go through the inherited image loader with no completion callback, and the
		// row is not reset to a placeholder first.
		imageUtils.loadImage(holder.goodsImageView, model.getThumb_img(), null);
		holder.goodsNameTextView.setText(model.getGoods_name());
		holder.distanceTextView.setText(model.getDistance());
		imageUtils.loadImage(holder.businessImageView, model.getBusiness_img(), null);
		holder.businessNameTextView.setText(model.getBusiness_name());
		// A buy type of "0" shows the reservation count from getReserve_num and hides the purchase
		// line. Any other value, for example "1", shows the purchase count from getOrder_num
		// instead. Both visibilities are set in each branch, so a recycled row never shows both
		// lines, and a null buy type throws here.
		if (model.getBuy_type().equals("0")) {
			holder.orderNumTextView.setVisibility(View.VISIBLE);
			String orderNum = String.format(context.getString(R.string.ordernum), model.getReserve_num());
			holder.orderNumTextView.setText(orderNum);
			holder.buyNumTextView.setVisibility(View.GONE);
		}else {
			holder.orderNumTextView.setVisibility(View.GONE);
			holder.buyNumTextView.setVisibility(View.VISIBLE);
			String buyNum = String.format(context.getString(R.string.buynum), model.getOrder_num());
			holder.buyNumTextView.setText(buyNum);
		}

		// Price and unit each use their own format resource and are written to separate text
		// views.
		String price=String.format(context.getString(R.string.good_price), model.getGoods_price());
		holder.priceTextView.setText(price);
		holder.unitTextView.setText(String.format(context.getString(R.string.item_goods_price_unit), model.getUnit_name()));

		return convertView;
	}
	
	private class ViewHolder {
		ImageView goodsImageView;
		TextView goodsNameTextView;
		TextView distanceTextView;

		/**
		 * The business avatar is a circular image view, so this field uses that type rather than
		 * plain ImageView.
		 */
		CircleImageView businessImageView;
		TextView businessNameTextView;
		TextView orderNumTextView;
		TextView buyNumTextView;
		
		TextView priceTextView;
		TextView unitTextView;
		
	}

}
