/*
 * Builds each page of an image-browsing pager as a zoomable image view that starts on a
 * placeholder and then loads the image at that position. Tapping any page closes the hosting
 * activity. When a second list is supplied, the first list's image loads first, and only its
 * completion callback requests the second list's entry at the same index. So the second list must
 * be at least as long as the first.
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
 * 图片浏览适配器
 * 
 * 
 */
public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String> {
	/**
	 * Optional: when null, each page loads only its entry from the inherited list and never
	 * requests a second image.
	 */
	private List<String> bigList;
	private ImageBrowerActivity activity;

	public ImageBrowerLocalAdapter(ImageBrowerActivity context,
			List<String> list, List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		activity = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final ScaleImageView imageView = new ScaleImageView(
				container.getContext());
		imageView.setTag(position);
		imageView.setImageResource(R.drawable.default_image);
		imageView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						activity.finish();
					}
				});
		// Both branches read list.get(position), so position must be a valid index into the
		// inherited list.
		if (bigList == null) {
			imageUtils.loadImage(imageView, list.get(position), null);
		} else {
			// 先加载小图，完成后再加载大图
			imageUtils.loadImage(imageView, list.get(position),
					new ImageUtils.OnLoadFinishListener() {

						@Override
						public void onLoadFinishListener(Bitmap bitmap) {
							// A failed small image falls back to the placeholder.
							if (bitmap == null) {
								imageView.setImageResource(R.drawable.default_image);
							} else {
								imageView.setImageBitmap(bitmap);
							}
							// This runs after the first load finishes, whether or not it produced
							// a bitmap, so the second image is requested even when the first
							// failed.
							imageUtils
									.loadImage(true,
											imageView, bigList.get(position),
											null);
						}
					}, true);
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
