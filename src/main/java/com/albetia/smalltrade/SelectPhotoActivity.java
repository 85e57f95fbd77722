/*
 * Lets the user fill up to three photo slots for a new listing, by taking pictures with the back
 * camera shown in a SurfaceView or through an image-select dialog, and then sends the filled paths
 * to PublishGoodsActivity. imageList always holds IMAGE_SIZE entries, with empty strings marking
 * free slots, and the grid adapter renders that list. A capture runs autofocus, then takePicture,
 * then onPictureTaken, which writes the JPEG to savePath on a worker thread, then handler message
 * 0 on the main thread, which adds the file and restarts the preview. The camera is opened in
 * surfaceCreated and released in surfaceDestroyed, and isCapture blocks a new focus or capture
 * while one is in progress.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.PublishPhotoAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布宝贝拍照或选择照片
 */
@SuppressLint("HandlerLeak")
public class SelectPhotoActivity extends BaseImageActivity implements SurfaceHolder.Callback, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, Camera.PictureCallback {
    private ImageView cancelImageView;
    private ImageView sureImageView;
    private ImageView captureImageView;
    private ImageView focusImageView;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private Camera camera;
    private GridView gridView;
    private PublishPhotoAdapter adapter;
    /**
     * Fixed at IMAGE_SIZE entries in every method below; filled paths sit before empty strings,
     * because removal shifts later entries forward and adding fills the first free slot.
     */
    private ArrayList<String> imageList;
    /**
     * Set when a focused capture starts and cleared only by handler message 0, after the file
     * write has finished.
     */
    private boolean isCapture = false;
    /**
     * Number of photo slots; it sizes imageList and is the limit checked before a capture.
     */
    private final int IMAGE_SIZE = 3;

    @Override
    protected void onImageSelectFinish(String imagePath, Intent data) {
        // Puts the path into the first empty slot; if all slots are filled, the path is dropped.
        for (int i = 0; i < imageList.size(); i++) {
            if (TextUtils.isEmpty(imageList.get(i))) {
                imageList.remove(i);
                imageList.add(i, imagePath);
                // Item width uses the same formula as initValues: screen width minus 25dp, split
                // into four columns, e.g. (1080 - 75) / 4 = 251 px on a 1080 px screen at density
                // 3.
                adapter = new PublishPhotoAdapter(context, imageList, (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 25)) / 4);
                gridView.setAdapter(adapter);
                break;
            }
        }
    }

    @Override
    protected void initListeners() {
        gridView.setOnItemClickListener(this);
        cancelImageView.setOnClickListener(this);
        sureImageView.setOnClickListener(this);
        captureImageView.setOnClickListener(this);
        surfaceView.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        topBaseLayout.setVisibility(View.GONE);
        focusImageView.setVisibility(View.GONE);
        onFirstLoadSuccess();
        holder = surfaceView.getHolder();
        holder.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        // Needed for a camera preview on old platform versions; newer versions ignore it and set
        // the type themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The surface callbacks below open and release the camera, so the camera lives exactly as
        // long as the surface.
        holder.addCallback(this);
        int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 25)) / 4;
        Log.i("chenyuan", "gridview is " + gridView);
        // One row tall: the item width plus 10dp, placed above the operation bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 10) + width);
        lp.addRule(RelativeLayout.ABOVE,R.id.rl_oper);
        gridView.setLayoutParams(lp);

        // Three empty strings stand for three free slots.
        imageList = new ArrayList<String>();
        for(int i = 0;i<IMAGE_SIZE;i++){
            imageList.add("");
        }
        adapter = new PublishPhotoAdapter(context, imageList, width);
        gridView.setAdapter(adapter);
        // Timestamped so captures don't collide; the handler makes a new path after each capture.
        // The directory is created so the FileOutputStream in onPictureTaken can create the file.
        savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
        File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void initView() {
        View layout = View.inflate(context, R.layout.activity_publish_photo, null);
        cancelImageView = getView(layout, R.id.img_cancel);
        sureImageView = getView(layout, R.id.img_sure);
        captureImageView = getView(layout, R.id.img_capture);
        focusImageView = getView(layout, R.id.img_focus);
        surfaceView = getView(layout, R.id.surface);
        gridView = getView(layout, R.id.gridview);
        addViewToContainer(layout);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed nulls the field, so a recreated surface reopens the camera here.
        if (camera == null) {
            camera = Camera.open();
        }
        try {
            camera.setPreviewDisplay(holder);
            // Rotates only the preview for portrait display; the JPEG bytes passed to
            // onPictureTaken are not rotated by this.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameter = camera.getParameters();
            parameter.setPictureFormat(ImageFormat.JPEG);
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
            camera.startPreview();
            camera.cancelAutoFocus();
        } catch (IOException e) {
            // On failure the camera is released and nulled, so the click and touch handlers skip
            // focusing, since both check camera != null.
            e.printStackTrace();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancel:
                showCancelDialog();
                break;
            case R.id.img_capture:
                // Counts filled slots: [a, b, ""] gives 2 and allows a capture, while [a, b, c]
                // gives 3 and shows the limit toast.
                int num = 0;
                for(int i = 0;i<imageList.size();i++){
                    if(!TextUtils.isEmpty(imageList.get(i))){
                        num++;
                    }
                }
                if(num>=IMAGE_SIZE){
                    TipUtils.showToast(context,R.string.photo_limit);
                    return;
                }
                // No focus while a picture is taken or saved: the preview is stopped then.
                if (camera != null && !isCapture) {
                    focusImageView.setVisibility(View.VISIBLE);
                    focusImageView.setImageResource(R.drawable.camera_focus);
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // isCapture is checked again because two clicks can each queue a focus
                            // callback; only the first one that succeeds takes the picture.
                            if (success && !isCapture) {
                                isCapture = true;
                                focusImageView.setImageResource(R.drawable.camera_fucus_se);
                                // Only the JPEG callback is passed, so onPictureTaken receives
                                // compressed JPEG bytes.
                                camera.takePicture(null, null, SelectPhotoActivity.this);
                            } else {
                                captureImageView.setEnabled(true);
                            }
                        }
                    });
                }
                break;
            case R.id.img_sure:
                Log.i("chh", imageList.get(0));
                // Filled slots are kept at the front, so an empty slot 0 means no photo was added
                // at all.
                if(TextUtils.isEmpty(imageList.get(0))){
                    showToast(R.string.photo_isEmputy);
                    return;
                }
                // Non-empty paths are copied in slot order and passed under "image_list".
                ArrayList<String> list = new ArrayList<String>();
                Intent intent = new Intent(context, PublishGoodsActivity.class);
                for(int i = 0;i<imageList.size();i++){
                    if(!TextUtils.isEmpty(imageList.get(i))){
                        list.add(imageList.get(i));
                    }
                }
                intent.putStringArrayListExtra("image_list", list);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 提示对话框
     */
    private void showCancelDialog() {
        // The first listener confirms leaving and finishes the activity; the second only closes
        // the dialog.
        DialogUtils.showOptionDialog(context, getString(R.string.is_exit_publish), 0, new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                finish();
                dialog.dismiss();
            }
        }, new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }
    /**
     * Removing and appending "" keeps the size at three and shifts later photos forward: [a, b, c]
     * with position 0 becomes [b, c, ""].
     */
    public void removeImage(int position){
        imageList.remove(position);
        imageList.add("");
        adapter.notifyDataSetChanged();
    }
    /**
     * 触摸显示焦点
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No focus while a picture is taken or saved: the preview is stopped then.
                if (camera != null && !isCapture) {
                    focusImageView.setVisibility(View.VISIBLE);
                    focusImageView.setImageResource(R.drawable.camera_focus);
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                focusImageView.setImageResource(R.drawable.camera_fucus_se);
                                // The focus mark is hidden one second after a successful focus;
                                // after a failed focus it stays visible.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        focusImageView.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }
        // The touch is not consumed; this listener only starts focusing.
        return false;
    }

    /**
     * 拍照成功之后回调
     *
     * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[], android.hardware.Camera)
     */
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Disabled until handler message 0 re-enables it. The write runs off the main thread, and
        // the message is sent whether or not the write succeeded; its arg1 is 1 only when it did.
        captureImageView.setEnabled(false);
        Log.i("chenyuan", "data is " + data);
        // savePath is read on the worker thread; the handler changes it only after message 0,
        // which is sent once the write has ended.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.i("chenyuan", "file exist :" + new File(ConstantParam.IMAGE_SAVE_CACHE).exists());
                Log.i("chenyuan", "file save path is " + savePath);
                File file = new File(savePath);
                int saved = 0;
                // try-with-resources closes the stream whether or not the write throws.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(data);
                    saved = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("chenyuan", "error is:" + e.getMessage() + "," + e.getClass());
                }
                handler.obtainMessage(0, saved, 0).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The tapped position is not used; every tap opens the same select dialog.
        showSelectPhotoDialog(false);
    }
    /**
     * Same compaction as removeImage: the slot is removed and an empty slot is appended at the
     * end.
     */
    public void setClickPostion(int position){
        imageList.remove(position);
        imageList.add("");
        adapter.notifyDataSetChanged();
    }
    @SuppressWarnings("unused")
    private void showImageDialog(final int position){
        final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
        dialog.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_goods_image, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 30dp.
        attributes.width = ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 30);
        dialog.getWindow().setAttributes(attributes);
        TextView updateTextView = ViewHelper.getView(view, R.id.tv_user_image);
        TextView bigPhotoTextView = ViewHelper.getView(view, R.id.tv_user_big);
        TextView canceTextView = ViewHelper.getView(view, R.id.tv_user_cancel);
        updateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletes the photo and shifts the later ones forward.
                removeImage(position);
            }
        });
        bigPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both lists get the same non-empty paths; because filled slots sit at the front,
                // position is also the index of the photo in these lists.
                List<String> smallUrls = new ArrayList<String>();
                List<String> bigUrls = new ArrayList<String>();
                for (int i = 0; i < imageList.size(); i++) {
                    if(!TextUtils.isEmpty(imageList.get(i))){
                        smallUrls.add(imageList.get(i));
                        bigUrls.add(imageList.get(i));
                    }
                }
                Intent intent = new Intent(context, ImageBrowerActivity.class);
                intent.putExtra("list", (Serializable) smallUrls);
                intent.putExtra("big",(Serializable) bigUrls);
                intent.putExtra("posi", position);
                context.startActivity(intent);
            }
        });
        canceTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 内部Handler类
     */
    private Handler handler = new Handler() {
        // Created as a field without a Looper argument on the thread that builds the activity, so
        // messages are handled on the main thread and views can be touched.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Runs on the main thread once the file write finished; only a written file
                    // is added. The preview is restarted because taking a picture stops it (unless
                    // the surface and its camera are gone), and a fresh savePath keeps the next
                    // capture from overwriting this file.
                    isCapture = false;
                    captureImageView.setEnabled(true);
                    if (msg.arg1 == 1) {
                        addImage(savePath);
                    }
                    if (camera != null) {
                        camera.startPreview();
                    }
                    savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                    focusImageView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Writes into the first empty slot; posi stays 0 if none is free, and capture is refused once
     * all three are filled.
     */
    private void addImage(String imagePath){
        int posi = 0;
        for(int i = 0;i<IMAGE_SIZE;i++){
            if(TextUtils.isEmpty(imageList.get(i))){
                posi = i;
                break;
            }
        }
        imageList.set(posi, imagePath);
        adapter.notifyDataSetChanged();
    }
}
