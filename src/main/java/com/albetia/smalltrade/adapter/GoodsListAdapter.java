/*
 * Builds the goods feed rows. Each row is inflated once with ten views cached in a holder on its
 * tag, and recycled rows are first reset to placeholder images. Every bind sizes the goods image
 * to full screen width at half height, loads the goods and business images, and fills the texts.
 * The count line switches between the reservation and order counts by buy type.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 商品列表Adapter
 */
public class GoodsListAdapter extends SimpleBaseAdapter<GoodsListModel> {
	public GoodsListAdapter(Context context, List<GoodsListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_goods_list, null);
			holder.imageView = convertView
					.findViewById(R.id.iv_goods_image);
			holder.praiseTextView = convertView
					.findViewById(R.id.tv_goods_praise);
			holder.nameTextView = convertView
					.findViewById(R.id.tv_goods_name);
			holder.priceTextView = convertView
					.findViewById(R.id.tv_goods_price);
			holder.unitTextView = convertView
					.findViewById(R.id.tv_goods_price_unit);
			holder.photoImageView = convertView
					.findViewById(R.id.iv_goods_user_photo);
			holder.nickTextView = convertView
					.findViewById(R.id.tv_goods_user_name);
			holder.distanceTextView = convertView
					.findViewById(R.id.tv_goods_distance);
			holder.countTextView = convertView
					.findViewById(R.id.tv_goods_num);
			holder.storyTextView = convertView
					.findViewById(R.id.tv_goods_story);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Both images are reset to placeholders on reuse, so the previous goods' pictures are
			// cleared while the new ones load.
			holder.imageView.setImageResource(R.drawable.default_image);
			holder.photoImageView.setImageResource(R.drawable.default_photo);
		}
		GoodsListModel model = list.get(position);
		
		
		//设置imageview宽为屏幕宽度，高为宽度的一半
		int width = ScreenUtils.getScreenWidth(context);
		// Width is read from the screen on every bind, so for example 1080 px gives a 1080 x 540
		// image, with new layout params made each time.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,width/2);
		holder.imageView.setLayoutParams(lp);
		
		
		// Both images go through the inherited loader without a completion callback.
		imageUtils.loadImage(holder.imageView, model.getBig_img(), null);
		holder.praiseTextView.setText(model.getPraise_count());
		holder.nameTextView.setText(model.getGoods_name());
		// Price and unit are formatted by separate resource strings into their own text views.
		holder.priceTextView.setText(String.format(context.getString(R.string.item_goods_price), model.getGoods_price()));
		holder.unitTextView.setText(String.format(context.getString(R.string.item_goods_price_unit), model.getUnit_name()));
		imageUtils.loadImage(holder.photoImageView, model.getBusiness_img(), null);
		holder.nickTextView.setText(model.getBusiness_name());
		holder.distanceTextView.setText(model.getDistance());
		String buyType=model.getBuy_type();
		// Buy type "0" shows getReserve_num in the reservation format, and any other value shows
		// getOrder_num in the order format. Both branches write the same text view, so no
		// visibility switch is needed, and a null buy type throws here.
		if (buyType.equals("0")) {
			holder.countTextView.setText(String.format(context.getString(R.string.item_goods_reserve), model.getReserve_num()));
		}else {
			holder.countTextView.setText(String.format(context.getString(R.string.item_goods_order), model.getOrder_num()));
		}
		holder.storyTextView.setText(model.getGoods_detail());

		return convertView;
	}

	private class ViewHolder {
		// 商品图片
		ImageView imageView;
		// 赞的数量
		TextView praiseTextView;
		// 商品名称
		TextView nameTextView;
		// 商品价格
		TextView priceTextView;
		// 单位
		TextView unitTextView;
		// 商家头像
		CircleImageView photoImageView;
		// 商家名称
		TextView nickTextView;
		// 距离
		TextView distanceTextView;
		// 数量
		TextView countTextView;
		// 商品详情
		TextView storyTextView;
	}
}
