/*
 * Shows the app's custom toast and keeps a single progress dialog in a static field. Showing a
 * progress dialog always closes the one before it, and dismissing clears the field, so at most one
 * dialog is tracked at a time.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.smalltrade.R;

/**
 * Toasts and the one progress dialog of the app. The base screens reach the same dialog through
 * their own showProgressDialog and dismissProgressDialog.
 */
public class TipUtils {
	/**
	 * Static, so it can be closed from any screen; it holds the context of the screen that showed
	 * it until it is dismissed.
	 */
	private static Dialog progressDialog;

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String msg) {
		View view = View.inflate(context, R.layout.toast_albetia_custom, null);
		((TextView) view.findViewById(R.id.tv_toast_content)).setText(msg);
		// The toast is built on the application context, while its view is inflated with the
		// caller's context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showProgressDialog(Context context, int resId) {
		showProgressDialog(context, context.getString(resId));
	}

	public static void showProgressDialog(Context context, String msg) {
		// Closing any earlier dialog first keeps the static field pointing at the only dialog on
		// screen.
		dismissProgressDialog();
		View view = View.inflate(context, R.layout.dialog_albetia_custom, null);
		((TextView) view.findViewById(R.id.tv_progress)).setText(msg);
		progressDialog = new Dialog(context, R.style.albetia_dialog);
		progressDialog.setContentView(view);
		// Not cancelable, so the back key cannot close it; only dismissProgressDialog does.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is already gone with its screen
			}
		}
		// Cleared whether or not the dialog was still showing, so a later dismiss does nothing.
		progressDialog = null;
	}
}
