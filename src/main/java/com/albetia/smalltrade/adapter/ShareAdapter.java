/*
 * Supplies a fixed list of share targets, each row pairing an icon from photos with a label from
 * names at the same index.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.R;

/**
 * 分享方式的适配器
 * 
 */
public class ShareAdapter extends BaseAdapter {

	private Context context;
	/**
	 * photos and names are parallel arrays: index i of each describes the same target. getCount
	 * uses the length of photos, so both arrays must keep the same length and order.
	 */
	private int[] photos = { R.drawable.selector_share_weixin, R.drawable.selector_share_weixin_friend, R.drawable.selector_share_qq, R.drawable.selector_share_sina, R.drawable.selector_share_sms,
			R.drawable.selector_share_qqwb };
	private int[] names = { R.string.share_weixin, R.string.share_weixin_friend, R.string.share_qq, R.string.share_sina_weibo, R.string.share_weixin_sms, R.string.share_weixin_qqwb };

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return photos.length;
	}

	/**
	 * Items carry no objects or ids; callers identify a target by its position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_share, null);

			ImageView imageView = view.findViewById(R.id.img_photo);
			TextView nametextView = view.findViewById(R.id.tv_name);
			
			nametextView.setText(names[position]);//显示文字

			imageView.setImageResource(photos[position]);//显示图片
		return view;
	}

}
