/*
 * Fills an editable photo grid from a list of image paths, where the entry "end" marks the
 * add-photo cell. Every other cell loads its image and shows a delete button whose click hands the
 * cell position back to the hosting activity.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.UpdatePublishGoodsActivity;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class EditGoodsPhotoAdapter extends SimpleBaseAdapter<String> {

	
	public EditGoodsPhotoAdapter(Context context, List<String> list) {
		super(context, list);
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_edit_img, null);
			holder.imageView = convertView.findViewById(R.id.img_gridview);
			holder.delImageView = convertView.findViewById(R.id.iv_edit_del);
			// The cell side is a quarter of the screen width after 30 px are taken off; for
			// example, 1080 gives (1080 - 30) / 4 = 262 by integer division. Cells are square, and
			// this size is set only when the row is first inflated.
			int width = (ScreenUtils.getScreenWidth(context) - 30) / 4;
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, width);//设置imageviews 宽和高
			holder.imageView.setLayoutParams(ll);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
			// A recycled cell is reset to the default picture so the old photo is cleared before
			// the new one loads.
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		
		if (list.get(position).equals("end")) {
			holder.imageView.setImageResource(R.drawable.publish_photo_default);
			holder.delImageView.setVisibility(View.GONE);
		}else {
			imageUtils.loadImage(holder.imageView,list.get(position),null);
			holder.delImageView.setVisibility(View.VISIBLE);
		}
		
		// The listener is rebuilt on every bind, so a recycled cell reports its current position,
		// not the one it had before.
		holder.delImageView.setOnClickListener(new DeleteImageListener(position));
		return convertView;
	}
	
	private class ViewHolder{
		RoundImageView imageView;
		ImageView delImageView;
	}
	/**
	 * The context must be an UpdatePublishGoodsActivity, or the cast in onClick throws
	 * ClassCastException when the delete button is tapped.
	 */
	private class DeleteImageListener implements View.OnClickListener{
		private int posi;
		public DeleteImageListener( int posi) {
			this.posi = posi;
		}
		@Override
		public void onClick(View v) {
			((UpdatePublishGoodsActivity)context).setClickPostion(posi);
		}
		
	}

}
