/*
 * Base for list adapters over a List of T. It supplies the count, the items and ids, and a picture
 * loader, and leaves getView to subclasses. Every subclass shares the ImageUtils instance for the
 * "images" directory in the app's cache.
 */
package com.albetia.utils.adapter;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.utils.tools.ImageUtils;

/**
 * An adapter over a list of items; subclasses write getView. It gives them the context, the list
 * and a picture loader.
 * 
 * @param <T>
 *            the item type
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	/** Loads the pictures of the rows. */
	protected ImageUtils imageUtils;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		// ImageUtils.getInstance keys loaders by directory, so every adapter built with this path
		// gets the same loader and the same disk cache.
		imageUtils = ImageUtils.getInstance(context.getCacheDir().getPath() + File.separator + "images"
				+ File.separator);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds a view of a row and gives it back as the type the caller expects.
	 */
	protected <V extends View> V getViewByID(View parent, int id) {
		// The return type is inferred at the call. A view of another type fails with
		// ClassCastException where the result is used.
		return parent.findViewById(id);
	}
}
