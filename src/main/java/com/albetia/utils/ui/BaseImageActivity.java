/*
 * Lets a data screen get a photo file from the camera or the album, with optional square cropping.
 * showSelectPhotoDialog records isCrop and opens either the camera or BaseSelectPhotoActivity for
 * a result. onActivityResult routes each reply by request code, cropping first when asked, and
 * ends in onImageSelectFinish with the file path. savePath is the shared output for camera and
 * crop results. It and isCrop are kept across a rebuild of the screen through the instance state.
 */
package com.albetia.utils.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;

/**
 * A data screen that gets a photo from the camera or the album. showSelectPhotoDialog lets the user
 * choose where from; the chosen photo's file comes back through onImageSelectFinish.
 */
public abstract class BaseImageActivity extends BaseDataActivity {
	/**
	 * Request codes that onActivityResult uses to tell the camera, album and cropper replies
	 * apart; any other code is ignored.
	 */
	private static final int GET_CAMERA_IMAGE = 1000;
	private static final int GET_ALBUM_IMAGE = 1001;
	private static final int GET_CROP_IMAGE = 1002;

	/**
	 * The file a camera photo (or a cropped photo) is written to. Subclasses set it before the
	 * camera is offered.
	 */
	protected String savePath = "";
	/** Whether the chosen photo is cropped (square) before it is handed on. */
	private boolean isCrop = false;
	private Dialog photoDialog;

	/**
	 * Shows a dialog to take a photo with the camera or pick one from the album.
	 * 
	 * @param isCrop
	 *            true to let the user crop the photo to a square, written to savePath, before it is
	 *            handed on
	 */
	protected void showSelectPhotoDialog(boolean isCrop) {
		// Set on every call, so the reused dialog follows the latest crop choice.
		this.isCrop = isCrop;
		// The dialog is built once and reused; its listeners read isCrop at the time of the tap.
		if (photoDialog == null) {
			photoDialog = new Dialog(context, R.style.albetia_dialog);
			View view = View.inflate(context, R.layout.dialog_select_photo, null);
			TextView cameraTextView = view.findViewById(R.id.tv_dialog_camera);
			TextView albumTextView = view.findViewById(R.id.tv_dialog_album);
			TextView cancelTextView = view.findViewById(R.id.tv_dialog_cancel);
			cameraTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoDialog.dismiss();
					getImageFromCamera();
				}
			});
			albumTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoDialog.dismiss();
					// The album screen replies with a SystemPhotoModel under "model", which
					// onActivityResult reads.
					startActivityForResult(new Intent(context, BaseSelectPhotoActivity.class), GET_ALBUM_IMAGE);
				}
			});
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoDialog.dismiss();
				}
			});
			photoDialog.setContentView(view);
			WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
			params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40);
			photoDialog.getWindow().setAttributes(params);
		}
		photoDialog.show();
	}

	/** Opens the camera, which writes its photo to savePath. */
	private void getImageFromCamera() {
		// The camera needs a file to write to, so an empty savePath stops here instead of
		// launching it.
		if (TextUtils.isEmpty(savePath)) {
			throw new IllegalStateException("savePath is empty; set it before offering the camera");
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// A file URI as the output is refused on some systems when the intent is started,
			// which the RuntimeException branch below catches.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
			startActivityForResult(intent, GET_CAMERA_IMAGE);
		} catch (ActivityNotFoundException e) {
			TipUtils.showToast(context, R.string.select_photo_failed);
		} catch (RuntimeException e) {
			// The system refuses to hand a file address to the camera: take its small picture
			// instead, which onActivityResult writes to savePath.
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), GET_CAMERA_IMAGE);
			} catch (ActivityNotFoundException e1) {
				TipUtils.showToast(context, R.string.select_photo_failed);
			}
		}
	}

	/** Asks the system to crop a photo to a square, written to savePath. */
	private void cropImage(String imagePath, Intent data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The source photo is given as a file URI with an image type, so any installed cropper can
		// read it.
		intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// A square of 320 by 320 pixels, matching the 1:1 aspect set above.
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// With return-data false the cropper writes to the output file instead of sending the
		// picture back, and GET_CROP_IMAGE then reads savePath.
		intent.putExtra("return-data", false);
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
			startActivityForResult(intent, GET_CROP_IMAGE);
		} catch (RuntimeException e) {
			// No cropper on this device: the photo is handed on as it is.
			onImageSelectFinish(imagePath, data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed reply from any of the three screens is ignored, with no toast.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case GET_CAMERA_IMAGE:
			// The full-size file is missing, so the thumbnail in the "data" extra, if there is
			// one, is written to savePath instead.
			if (!new File(savePath).exists() && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				writeBitmap((Bitmap) data.getExtras().get("data"), savePath);
			}
			// Checked again after the fallback, so a failed write ends in the failure toast.
			if (!new File(savePath).exists()) {
				TipUtils.showToast(context, R.string.select_photo_failed);
			} else if (isCrop) {
				cropImage(savePath, data);
			} else {
				onImageSelectFinish(savePath, data);
			}
			break;
		case GET_ALBUM_IMAGE:
			// A null reply or one without a model counts as a failed pick.
			SystemPhotoModel model = data == null ? null : (SystemPhotoModel) data.getSerializableExtra("model");
			if (model == null || TextUtils.isEmpty(model.getFilePath())) {
				TipUtils.showToast(context, R.string.select_photo_failed);
			} else if (isCrop && !TextUtils.isEmpty(savePath)) {
				cropImage(model.getFilePath(), data);
			} else {
				onImageSelectFinish(model.getFilePath(), data);
			}
			break;
		case GET_CROP_IMAGE:
			// The cropper wrote its result to savePath, which is handed on.
			onImageSelectFinish(savePath, data);
			break;
		default:
			break;
		}
	}

	private static void writeBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// A partly written file is removed, so the existence check that follows reports a
			// failure.
			new File(path).delete();
		}
	}

	/**
	 * Receives the chosen photo.
	 * 
	 * @param imagePath
	 *            the photo's file
	 * @param data
	 *            the reply of the screen that gave it (camera, album or cropper); may be null
	 */
	protected void onImageSelectFinish(String imagePath, Intent data) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; the path and mode let its answer find the file.
		outState.putString("save_path", savePath);
		outState.putBoolean("is_crop", isCrop);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The default "" matches the field's initial value, so getImageFromCamera still refuses an
		// unset path.
		savePath = savedInstanceState.getString("save_path", "");
		isCrop = savedInstanceState.getBoolean("is_crop");
	}
}
