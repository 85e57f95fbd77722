/*
 * Asks a subclass for the newest version off the main thread, then compares its number with the
 * app's versionCode on the main thread. getNewVersion starts a worker thread that calls
 * getNewVersionInfo and posts the result to a main-looper handler. onVersionRead then either shows
 * the update dialog or, when isShowTip is set, a toast. The dialog's confirm button hands the
 * download address to the system as a view intent.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.model.VersionModel;

/**
 * Checks the server for a newer version of the app. The subclass reads the newest version in
 * getNewVersionInfo; when its number is above the app's versionCode, a dialog shows what it
 * changes and offers the download, which opens the download address in the device's browser.
 */
public abstract class VersionUtils {
	private Context context;
	/** Where the new package is meant to be saved; the browser that downloads it chooses itself. */
	private String savePath;
	/** True to tell the user about the check itself: a progress dialog, and a toast when no update. */
	private boolean isShowTip;
	/**
	 * Bound to the main looper so that the result posted from the worker thread can touch dialogs
	 * and toasts.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param context
	 *            the screen that shows the dialog
	 * @param savePath
	 *            where the new package is meant to be saved
	 * @param isShowTip
	 *            true when the user asked for the check: it shows its progress and says when the
	 *            app is already the newest; false checks silently and speaks only of an update
	 */
	public VersionUtils(Context context, String savePath, boolean isShowTip) {
		this.context = context;
		this.savePath = savePath;
		this.isShowTip = isShowTip;
	}

	/**
	 * Reads the newest version from the server. Runs off the main thread.
	 * 
	 * @return the newest version, or null (or one without a number) when it could not be read
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * Starts the check; it answers on the main thread.
	 */
	public void getNewVersion() {
		if (isShowTip) {
			// The dialog is shown before the thread starts and dismissed in the posted runnable,
			// so it covers the whole check.
			TipUtils.showProgressDialog(context, R.string.check_version_update);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; getNewVersionInfo may block on the network here.
				final VersionModel model = getNewVersionInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isShowTip) {
							TipUtils.dismissProgressDialog();
						}
						onVersionRead(model);
					}
				});
			}
		}).start();
	}

	private void onVersionRead(VersionModel model) {
		// -1 stands for "no usable number": a null model, an empty number or one that does not
		// parse all end up here.
		int newNum = -1;
		if (model != null && !TextUtils.isEmpty(model.getEditionNum())) {
			try {
				newNum = Integer.parseInt(model.getEditionNum().trim());
			} catch (NumberFormatException e) {
				newNum = -1;
			}
		}
		// Example with versionCode 10: "12" shows the dialog, "10" or "9" gives the newest-version
		// toast, and "abc" gives version_null. Both toasts appear only when isShowTip is set.
		if (newNum < 0) {
			if (isShowTip) {
				TipUtils.showToast(context, R.string.version_null);
			}
		} else if (newNum > getVersionCode()) {
			showUpdateDialog(model);
		} else if (isShowTip) {
			TipUtils.showToast(context, R.string.new_last_version);
		}
	}

	/** @return the app's versionCode, or 0 when it cannot be read */
	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 means any positive server number counts as newer.
			return 0;
		}
	}

	private void showUpdateDialog(final VersionModel model) {
		final Dialog dialog = new Dialog(context, R.style.albetia_version_dialog);
		View view = View.inflate(context, R.layout.dialog_version_update, null);
		TextView titleTextView = view.findViewById(R.id.tv_update_title);
		TextView contentTextView = view.findViewById(R.id.tv_update_content);
		TextView cancelTextView = view.findViewById(R.id.tv_update_cancel);
		TextView sureTextView = view.findViewById(R.id.tv_update_sure);
		String title = context.getString(R.string.version_update);
		if (!TextUtils.isEmpty(model.getEditionName())) {
			title = title + " " + model.getEditionName();
		}
		titleTextView.setText(title);
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(model.getUpdateTime())) {
			content.append(model.getUpdateTime()).append('\n');
		}
		if (!TextUtils.isEmpty(model.getUpdateContent())) {
			content.append(model.getUpdateContent());
		}
		// trim drops the trailing newline left when there is an update time but no content text.
		contentTextView.setText(content.toString().trim());
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				download(model.getAddress());
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog spans the screen width minus 40 dp, about 20 dp each side; 1080 px at density
		// 3 gives 960 px.
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/** Hands the download address to the device, whose browser fetches and installs the package. */
	private void download(String address) {
		if (TextUtils.isEmpty(address)) {
			TipUtils.showToast(context, R.string.version_null);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		// Starting an activity from a context that is not an Activity needs a new task.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A device with no app for the address would throw; it is turned into the same
		// version_null toast.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			TipUtils.showToast(context, R.string.version_null);
		}
	}
}
