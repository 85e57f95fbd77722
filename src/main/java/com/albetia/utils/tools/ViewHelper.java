/*
 * Finds a child view by id and returns it typed as the caller's target, so no cast is written at
 * the call site. A wrong target type fails with a ClassCastException there.
 */
package com.albetia.utils.tools;

import android.view.View;

/** Finds views. */
public class ViewHelper {

	/**
	 * Finds a view in a parent and gives it back as the type the caller expects.
	 * 
	 * @param parent
	 *            the view to search in
	 * @param id
	 *            the id of the view to find
	 * @return the view, or null when the parent holds no view with this id
	 */
	public static <T extends View> T getView(View parent, int id) {
		return parent.findViewById(id);
	}
}
