/*
 * Feeds a ViewPager one centre-cropped ImageView per drawable id in pics; each page is built when
 * the pager asks for it and removed when it is destroyed.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The guide pages: one full-screen picture each.
 */
public class FirstPagerAdapter extends PagerAdapter {
	private int[] pics;
	private Context context;

	public FirstPagerAdapter(int[] pics, Context context) {
		this.pics = pics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(pics[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
