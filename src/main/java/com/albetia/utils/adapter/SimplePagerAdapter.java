/*
 * Base for ViewPager adapters with one page per item of a List of T. It supplies the count and the
 * page removal, and subclasses supply instantiateItem. The page view itself serves as the key
 * object, which isViewFromObject and destroyItem rely on.
 */
package com.albetia.utils.adapter;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.utils.tools.ImageUtils;

/**
 * A pager adapter over a list of items, one page each; subclasses write instantiateItem, which adds
 * the page's view to the container and returns it.
 * 
 * @param <T>
 *            the item type
 */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {
	protected Context context;
	protected List<T> list;
	/** Loads the pictures of the pages. */
	protected ImageUtils imageUtils;

	public SimplePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		// Uses the same directory string as SimpleBaseAdapter, so both kinds of adapter share one
		// ImageUtils and its disk cache.
		imageUtils = ImageUtils.getInstance(context.getCacheDir().getPath() + File.separator + "images"
				+ File.separator);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity holds because instantiateItem returns the page's view itself as the key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the page view, so removing it takes the page out of the pager.
		container.removeView((View) object);
	}
}
