/*
 * Shows goods photos in a four-column grid, loading each path and drawing the default placeholder
 * for the entry "end".
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.smalltrade.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;

import java.util.List;

/**
 * 选择图片adapter
 * 
 */
public class UpdateGoodsPhotoAdapter extends SimpleBaseAdapter<String> {

	public UpdateGoodsPhotoAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_img, null);
			holder.imageView = convertView.findViewById(R.id.img_gridview);
			// Cell side is the screen width minus 30, divided by four with integer division; for
			// example, 1080 gives 1050 / 4 = 262.
			int width = (ScreenUtils.getScreenWidth(context) - 30) / 4;// 讲屏幕四等分
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(width,width);
			holder.imageView.setLayoutParams(ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("chh", "list image is  ="+position+"==="+list.size());
		// Entries must not be null, since equals is called on them; "end" marks the cell drawn
		// with the placeholder instead of a loaded image.
		if(list.get(position).equals("end"))
		{
			holder.imageView.setImageResource(R.drawable.publish_photo_default);
		}else
		{
			imageUtils.loadImage(holder.imageView, list.get(position), null);  
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}

}
