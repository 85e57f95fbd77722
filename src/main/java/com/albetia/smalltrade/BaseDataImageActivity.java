/*
 * Lets a subclass get one image from the camera or from a photo-picker activity, optionally run it
 * through the system crop screen, and receive the resulting file path in onImageSelectFinish.
 * showSelectPhotoDialog and showSelectPhotoWindow build their chooser views once and reuse them.
 * Each time a chooser is shown, a fresh click listener stores the crop choice in the shared isCrop
 * field, and the chosen button starts the camera or album request. onActivityResult then sends
 * camera and album results either to cropImage or straight to the hook, and a crop result is
 * delivered from savePath. savePath must be set before the camera is used, and it, isCrop and the
 * crop settings survive activity recreation through the saved instance state.
 */
package com.albetia.smalltrade;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.ui.BaseSelectPhotoActivity;

import java.io.File;

/** 显示数据的base页面 */
public class BaseDataImageActivity extends BaseDataActivity {
	/**
	 * Built on the first showSelectPhotoDialog call and reused afterwards, so the button fields
	 * below are assigned only once.
	 */
	protected Dialog photoDialog;
	/** 从相机获取图片 */
	protected static final int GET_CAMERA_IMAGE = 1000;
	/** 从相册获取图片 */
	protected static final int GET_ALBUM_IMAGE = 1001;

	/** 调用系统裁剪功能的请求码 */
	protected static final int GET_CROP_IMAGE = 1002;

	/**
	 * Written by the click listener's constructor each time a chooser is shown, even if the user
	 * then cancels, and read in onActivityResult to decide whether a camera or album image goes to
	 * the crop screen first.
	 */
	protected boolean isCrop = false;
	/**
	 * Target file for both the camera capture and the crop output, so with cropping on, a camera
	 * image is cropped in place over itself.
	 */
	protected String savePath = "";

	/**
	 * Only the set belonging to the chooser that has been shown is non-null, which is why onClick
	 * null-checks each one before comparing ids.
	 */
	private TextView cameraDialogTextView,//dialog形式的相机文本控件
			albumDialogTextView,//dialog形式的相册文本控件
			cancelDialogTextView,//dialog形式的取消文本控件
			cameraWindowTextView,//弹出窗口的相机文本控件
			photoWindowTextView,//弹出窗口的相册文本控件
			cancelWindowTextView;//弹出窗口的取消文本控件
	protected PopupWindow popupWindow;
	
	/**
	 * Crop settings are kept positive by setCropInfo, so the division in cropImage never divides
	 * by zero; the defaults give a square 320 by 320 output.
	 */
	private int aspectX = 1;
	private int aspectY = 1;
	private int outX = 320;

	@Override
	protected void initView() {

	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListeners() {

	}

	/** 从相机获取图片 */
	protected void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Fails fast on an empty path because EXTRA_OUTPUT needs a real file, and onActivityResult
		// later reads the image back from savePath rather than from the returned intent.
		if(TextUtils.isEmpty(savePath)){
			throw new RuntimeException("savePath is null or empty.please set savePath first");
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
		startActivityForResult(intent, GET_CAMERA_IMAGE);
	}

	/** 从相册获取图片 */
	protected void getImageFromAlbum() {
		Log.i("9", "从相册中选择图片");
		// The picker activity returns its selection as a SystemPhotoModel under the "model" extra,
		// which onActivityResult reads.
		Intent intent = new Intent(this, BaseSelectPhotoActivity.class);
		startActivityForResult(intent,GET_ALBUM_IMAGE);
	}
	
	/**
	 * 设置裁剪信息
	 * @param x x轴的比例
	 * @param y y轴的比例
	 * @param outXScale 输出图片的宽
	 */
	protected void setCropInfo(int x,int y,int outXScale){
		// A call with any zero or negative argument is ignored as a whole and the previous values
		// are kept, e.g. setCropInfo(4, 0, 640) changes nothing.
		if(x > 0 && y > 0 && outXScale > 0){
			this.aspectX = x;
			this.aspectY = y;
			this.outX = outXScale;
		}
	}
	
	/**
	 * 裁剪图片
	 * @param uri 输入图片的uri
	 * @param outUri 输出图片的文件
	 */
	protected void cropImage(Uri uri,File outUri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是裁剪框宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX,outputY是剪裁后的图片的宽高
		intent.putExtra("outputX", outX);
		// Output height follows the aspect ratio with integer division: aspect 4:3 and width 320
		// give 320 * 3 / 4 = 240, while 3:2 and width 100 give 300 / 3 = 100, dropping nothing.
		intent.putExtra("outputY", outX * aspectY/ aspectX);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outUri));
		startActivityForResult(intent, GET_CROP_IMAGE);
	}

	/** 以对话框的形式显示选择相机界面 */
	protected void showSelectPhotoDialog(boolean isCrop) {
		// Resources are looked up by name at runtime, so the named style, layout and ids must
		// exist in the app or the inflate and findViewById calls fail.
		if (photoDialog == null) {
			int style = SystemUtils.getResourceID(context, "albetia_dialog",
					"style");// 获取dialog布局文件中的style样式
			int layout = SystemUtils.getResourceID(context,
					"dialog_select_photo", "layout");// 获取photo布局文件中的界面样式
			int cameraID = SystemUtils.getResourceID(context,
					"tv_dialog_camera", "id");// 弹出窗口相机点击文本框
			int photoID = SystemUtils.getResourceID(context,
					"tv_dialog_album", "id");// 弹出窗口相册点击文本框
			int cancelID = SystemUtils.getResourceID(context,
					"tv_dialog_cancel", "id");// 弹出窗口取消点击文本框
			photoDialog = new Dialog(context, style);
			View photoView = View.inflate(context, layout, null);
			cameraDialogTextView = photoView.findViewById(cameraID);
			albumDialogTextView = photoView.findViewById(photoID);
			cancelDialogTextView = photoView.findViewById(cancelID);
			photoDialog.setContentView(photoView);
			WindowManager.LayoutParams params = photoDialog.getWindow().getAttributes();
			// The dialog is as wide as the screen minus 40dp.
			params.width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 40);
			photoDialog.getWindow().setAttributes(params);
		}
		// A new listener on every show lets the crop flag of this call replace the one from an
		// earlier show.
		OnSelectPhotoItemClickListener listener = new OnSelectPhotoItemClickListener(
				isCrop, photoDialog, null);
		cameraDialogTextView.setOnClickListener(listener);
		albumDialogTextView.setOnClickListener(listener);
		cancelDialogTextView.setOnClickListener(listener);
		photoDialog.show();
	}

	/** 显示选择相机或相册的popupwindow */
	protected void showSelectPhotoWindow(boolean isCrop) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			int animID = SystemUtils.getResourceID(context,
					"window_select_photo_amin", "style");
			int layout = SystemUtils.getResourceID(context,
					"window_select_photo", "layout");// 获取photo布局文件中的界面样式
			int cameraID = SystemUtils.getResourceID(context,
					"tv_window_camera", "id");// 弹出窗口相机点击文本框
			int photoID = SystemUtils.getResourceID(context,
					"tv_window_album", "id");// 弹出窗口相册点击文本框
			int cancelID = SystemUtils.getResourceID(context,
					"tv_window_cancel", "id");// 弹出窗口取消点击文本框
			View photoView = View.inflate(context, layout, null);
			cameraWindowTextView = photoView.findViewById(cameraID);
			photoWindowTextView = photoView.findViewById(photoID);
			cancelWindowTextView = photoView.findViewById(cancelID);
			// Measuring with 0 (an unspecified measure spec) gives the content's natural height,
			// which becomes the window height.
			photoView.measure(0, 0);
			popupWindow.setHeight(photoView.getMeasuredHeight());
			popupWindow.setWidth(ScreenUtils.getScreenWidth(context));
			popupWindow.setFocusable(true);// 设置得到焦点
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(photoView);
			// Together with setOutsideTouchable, a non-null background lets a touch outside close
			// the window, and closing runs the dismiss listener.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Undoes the dimming applied just before showAtLocation, so the screen returns
					// to full opacity whichever way the window is closed.
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1;// 恢复界面不透明
					params.dimAmount = 0;
					getWindow().setAttributes(params);
				}
			});
			popupWindow.setAnimationStyle(animID);
		}
		OnSelectPhotoItemClickListener listener = new OnSelectPhotoItemClickListener(
				isCrop, null, popupWindow);
		cameraWindowTextView.setOnClickListener(listener);
		photoWindowTextView.setOnClickListener(listener);
		cancelWindowTextView.setOnClickListener(listener);
		// Dims the activity to half opacity while the window shows at the bottom; the dismiss
		// listener above restores it.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}

	// 内部类，内部类实现onClickListener接口
	private class OnSelectPhotoItemClickListener implements
			View.OnClickListener {

		private Dialog dialog;
		private PopupWindow window;

		/**
		 * Exactly one of dialog and window is non-null, matching the chooser that created this
		 * listener; the constructor also sets the outer isCrop.
		 */
		public OnSelectPhotoItemClickListener(boolean cropImage,
				Dialog dialog, PopupWindow window) {
			isCrop = cropImage;
			this.dialog = dialog;
			this.window = window;
		}

		@Override
		public void onClick(View v) {

			// The chooser closes on every click first; the cancel button matches none of the
			// branches below, so for it closing is all that happens.
			dismiss();
			if (cameraDialogTextView != null && v.getId() == cameraDialogTextView.getId()) {
				getImageFromCamera();
			} else if (cameraWindowTextView != null &&
					v.getId() == cameraWindowTextView.getId()) {
				getImageFromCamera();
			} else if (albumDialogTextView != null &&
					v.getId() == albumDialogTextView.getId()) {
				getImageFromAlbum();
			} else if (photoWindowTextView != null &&
					v.getId() == photoWindowTextView.getId()) {
				Log.i("9", "pop点击从相册中选择图片");
				getImageFromAlbum();
			}
		}

		private void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (window != null) {
				window.dismiss();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("9", "result code=="+resultCode);
		// Cancelled or failed results are ignored, leaving no callback and no crop.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CAMERA_IMAGE:
				Log.i("chen", "GET_CAMERA_IMAGE savepath===" + savePath + "===" + isCrop);
				if (isCrop) {// 裁剪上述获取到的图片，
					// The camera has already written the photo to savePath, so the same file is
					// both the crop input and output.
					File outUri = new File(savePath);
					cropImage(Uri.fromFile(outUri), outUri);
				} else {
					onImageSelectFinish(savePath,data);
				}
				break;

			case GET_ALBUM_IMAGE: 
				Log.i("9", "GET_ALBUM_IMAGE savepath===" + savePath + "===" + isCrop);
				// Album results must carry the picker's model; its file path is either cropped
				// into savePath or handed over unchanged.
				SystemPhotoModel model = (SystemPhotoModel) data.getSerializableExtra("model");
				String imagePath = model.getFilePath();
				if (isCrop) {// 裁剪上述获取到的图片，
					File inUri = new File(imagePath);
					File outUri = new File(savePath);
					cropImage(Uri.fromFile(inUri), outUri);
				} else {
					onImageSelectFinish(imagePath,data);
				}
				break;
			// Both crop paths write to savePath, so that is the path delivered here whether the
			// image came from the camera or the album.
			case GET_CROP_IMAGE:
				Log.i("chen", "GET_CROP_IMAGE savepath===" + savePath + "===" + isCrop);
				onImageSelectFinish(savePath, data);
				break;
			}
		}
	}

	/** 重写得到图片路径 */
	protected void onImageSelectFinish(String imagePath) {
		// Convenience form that reports a path with no result intent.
		onImageSelectFinish(imagePath, null);
	}

	/** 重写得到图片路径 */
	protected void onImageSelectFinish(String imagePath, Intent data) {
		
	}
	
	/**
	 * Keeps the capture state so that, if the activity is recreated while the camera, picker or
	 * crop screen is in front, onActivityResult still finds the target path and crop mode.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("crop", isCrop);
		outState.putString("path", savePath);
		outState.putInt("aspectX", aspectX);
		outState.putInt("aspectY", aspectY);
		outState.putInt("outX", outX);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isCrop = savedInstanceState.getBoolean("crop");
		// Defaults match the field initializers, so a bundle without these keys restores the
		// square 320 crop.
		aspectX = savedInstanceState.getInt("aspectX", 1);
		aspectY = savedInstanceState.getInt("aspectY", 1);
		outX = savedInstanceState.getInt("outX", 320);
		savePath = savedInstanceState.getString("path");
		// A null path becomes empty so the empty check in getImageFromCamera still reports it and
		// string concatenation never sees null.
		if(savePath == null){
			savePath = "";
		}
	}

}
