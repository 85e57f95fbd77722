package com.albetia.utils.imp;

import android.app.Dialog;
import android.view.View;

/**
 * Told when a button of an option dialog is tapped; the listener decides whether to dismiss the
 * dialog.
 */
public interface OnOptionDialogClickListener {
	/**
	 * @param dialog
	 *            the dialog the button belongs to
	 * @param view
	 *            the tapped button
	 */
	void onClick(Dialog dialog, View view);
}
