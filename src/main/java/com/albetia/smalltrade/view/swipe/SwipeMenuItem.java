/*
 * Holds how one swipe-menu button looks: title, text size, text color, background and width.
 * SwipeRow turns it into a centered TextView, where a title size of 0 keeps the TextView's default
 * size and the width adds to the menu's total width.
 */
package com.albetia.smalltrade.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title on a background, of a given width.
 */
public class SwipeMenuItem {
	/**
	 * The context resolves setTitle's string resource at once, so the title is fixed when it is
	 * set.
	 */
	private Context context;
	private String title;
	private int titleSize;
	private int titleColor;
	private Drawable background;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/**
	 * Sets the title from a string resource.
	 */
	public void setTitle(int resId) {
		this.title = context.getString(resId);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title's text size, in sp.
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/**
	 * The color is an ARGB int; left unset, it is 0, which is fully transparent text.
	 */
	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	/**
	 * Sets the button's width, in pixels.
	 */
	public void setWidth(int width) {
		// A width of 0 makes the button take no room; all widths summed give how far the row can
		// open.
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
