/*
 * Provides one zoomable page per image path, and a tap on any page finishes the browsing activity.
 * When a second list is given, each page first loads the entry from the first list. Once that load
 * reports back, it loads the same position from the second list.
 */
package com.albetia.smalltrade.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.smalltrade.ImageBrowerActivity;
import com.albetia.smalltrade.R;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;

import java.util.List;

/**
 * 展示大图页面的适配器
 */
public class ImageBrowerAdapter extends SimplePagerAdapter<String> {
	private List<String> bigList;
	private ImageBrowerActivity activity;

	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list,List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		activity = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setTag(position);

		imageView.setImageResource(R.drawable.default_image);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				activity.finish();
			}
		});

		// With no second list only the first list's image is loaded; otherwise the second list
		// must have an entry at every position of the first.
		if (bigList == null) {
			imageUtils.loadImage(imageView, list.get(position), null);
		}else {
			imageUtils.loadImage(imageView, list.get(position), new ImageUtils.OnLoadFinishListener() {
				
				@Override
				public void onLoadFinishListener(Bitmap bitmap) {
					// A null bitmap means the first load gave no image, so the placeholder is
					// restored before the second image is requested.
					if (bitmap == null) {
						imageView.setImageResource(R.drawable.default_image);
					}else {
						imageView.setImageBitmap(bitmap);
					}
					imageUtils.loadImage(true, imageView, bigList.get(position), null);
				}
			},true);
		}

		// The page fills the container, and the view itself is returned as the key for this
		// position.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

}
