/*
 * Collects the buttons of one row's swipe menu in the order they are added, which is the order in
 * which they appear from left to right. It also holds the context the buttons are built with.
 */
package com.albetia.smalltrade.view.swipe;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * The buttons shown at the right of one list row when it is swiped left. A SwipeMenuCreator fills
 * it for each row.
 */
public class SwipeMenu {
	private Context context;
	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Adds a button after those already added.
	 */
	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// The list itself is returned, not a copy, so adding to it directly also changes the menu.
		return menuItems;
	}
}
