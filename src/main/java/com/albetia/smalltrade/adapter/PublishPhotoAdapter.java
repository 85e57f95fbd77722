/*
 * Shows a grid of photo paths. An empty entry is drawn as the default placeholder with no delete
 * button, and any other entry loads its image and shows a delete button. A delete tap reports its
 * position to the hosting SelectPhotoActivity, which must be the context passed in.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.SelectPhotoActivity;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;

import java.util.List;

/**
 * 选择图片adapter
 * 
 */
public class PublishPhotoAdapter extends SimpleBaseAdapter<String> {

	/**
	 * Cell height in pixels; each cell is made 5 dp wider than this.
	 */
	private int width;
	private Context context;
	public PublishPhotoAdapter(Context context, List<String> list,int width) {
		super(context, list);
		this.width = width;
		Log.i("chh", "zhixing chishihua");
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_publish_photo, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = getViewByID(convertView, R.id.img_photo);
			viewHolder.delImageView = getViewByID(convertView, R.id.img_del);
			// Layout params are set only on inflation, so every recycled cell keeps the size
			// computed here.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width + DensityUtils.dip2px(context, 5.0F), width);
			convertView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Resetting to the placeholder keeps an earlier image from showing in a reused cell
			// whose entry is empty.
			viewHolder.imageView.setImageResource(R.drawable.publish_photo_default);
		}

		if (!TextUtils.isEmpty(list.get(position))) {
			imageUtils.loadImage(viewHolder.imageView, list.get(position), null);
			viewHolder.delImageView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.delImageView.setVisibility(View.GONE);
		}
		viewHolder.delImageView.setOnClickListener(new DeleteImageListener(position));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ImageView delImageView;
	}
	
	private class DeleteImageListener implements View.OnClickListener{

		private int posi;
		public DeleteImageListener(int posi) {
			this.posi = posi;
		}
		@Override
		public void onClick(View v) {
			// Casts context to SelectPhotoActivity, so any other context throws ClassCastException
			// on click.
			Log.i("chh", "zhixing dianji shijian ");
			((SelectPhotoActivity)context).setClickPostion(posi);
		}
		
	}

}
