/*
 * Feeds a ViewPager one ImageView per PhotoListModel in list, loading the big image at the same
 * position through an ImageUtils cache. The page count comes from list, while the addresses come
 * from bigList and smallList, so getUrl tolerates those lists being null or shorter. Only pages
 * with an address get a click handler, which passes copies of both address lists and the page
 * position.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.smalltrade.ImageBrowerActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.utils.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo pager at the top of the goods details screens: one page per photo, showing its big image.
 * A tap on a photo opens ImageBrowerActivity on that photo with the thumbnail and big image lists.
 */
public class MainTopAdapter extends PagerAdapter {
	private Context context;
	/**
	 * One entry per page; the caller puts one blank photo in it when the goods has none.
	 */
	private List<PhotoListModel> list;
	/**
	 * Big image and thumbnail addresses, matched to list by position.
	 */
	private List<String> bigList;
	private List<String> smallList;
	private ImageUtils imageUtils;

	public MainTopAdapter(Context context, List<PhotoListModel> list, List<String> bigList,
			List<String> smallList) {
		this.context = context;
		this.list = list;
		this.bigList = bigList;
		this.smallList = smallList;
		// Loaded images are cached under ConstantParam.IMAGE_SAVE_CACHE.
		imageUtils = ImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default image stays when the photo has no address or until it has loaded.
		imageView.setImageResource(R.drawable.default_goods_image);
		final String url = getUrl(bigList, position);
		if (!TextUtils.isEmpty(url)) {
			imageUtils.loadImage(imageView, url, null);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageBrowerActivity.class);
					intent.putStringArrayListExtra("list", toArrayList(smallList));
					intent.putStringArrayListExtra("big", toArrayList(bigList));
					intent.putExtra("posi", position);
					intent.putExtra("islocal", false);
					context.startActivity(intent);
				}
			});
		}
		// The page fills the pager in both directions, so the centre crop covers the whole page.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * @return the address at position, or null when the list is null or too short
	 */
	private String getUrl(List<String> urls, int position) {
		// Example: with three photos and two big addresses, page 2 gets null, keeps the default
		// image and gets no click handler.
		if (urls == null || position >= urls.size()) {
			return null;
		}
		return urls.get(position);
	}

	/**
	 * Copies a list into the ArrayList an Intent extra needs; null stays null.
	 */
	private ArrayList<String> toArrayList(List<String> urls) {
		// The copy is made at click time, so the browser gets the lists' contents at that moment.
		return urls == null ? null : new ArrayList<String>(urls);
	}
}
