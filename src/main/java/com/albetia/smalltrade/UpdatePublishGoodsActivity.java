/*
 * Loads one published goods and then the list of purposes on worker threads, fills the shared
 * GoodsForm, and lets the seller manage photos and save the other fields. Every background step
 * posts a message to the one handler, which runs on the main thread. GET_GOODS_INFO starts the
 * purpose fetch, and only GET_PURPOSE shows the screen and calls setGoodsInfo, so the form is
 * filled only after both replies. Photo uploads and deletions change photoList only after reply
 * code 100, and setPhotoAdapter then rebuilds imageList so grid positions keep matching photoList
 * indexes.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.smalltrade.adapter.EditGoodsPhotoAdapter;
import com.albetia.smalltrade.adapter.PurposeListAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.smalltrade.model.PublishGoodsDetailsModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.GoodsForm;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑商品 (extra id, the goods id): the seller edits one published goods. Photos are added and
 * deleted at once on the server; the other fields are saved together. RESULT_OK, and the publish
 * tab reloads.
 */
public class UpdatePublishGoodsActivity extends BaseImageActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Message what values, one per kind of background reply; UPLOAD_IMAGE, DEL_IMAGE and
	 * UPDATE_GOODS also carry the parsed reply code in arg1.
	 */
	private final int GET_GOODS_INFO = 1, GET_PURPOSE = 2, UPLOAD_IMAGE = 4, DEL_IMAGE = 5, UPDATE_GOODS = 6;
	/** The most photos a goods has. */
	private final int IMAGE_SIZE = 3;
	/** The grid entry of the add-photo cell. */
	private static final String END = "end";

	private AtMostGridView photoGridView;
	private GoodsForm form;

	/**
	 * Read from the "id" extra in initValues and sent with every detail, upload and update
	 * request.
	 */
	private String goods_id = "";
	/**
	 * Written by the detail worker thread and read in handleMessage after GET_GOODS_INFO; null is
	 * treated as a failed load.
	 */
	private PublishGoodsDetailsModel model;
	/** The goods' photos, and the grid's entries: their thumbnails, then "end" while room is left. */
	private List<PhotoListModel> photoList = new ArrayList<PhotoListModel>();
	/**
	 * Rebuilt on every setPhotoAdapter call; onItemClick indexes it by grid position, so it is
	 * always replaced together with the adapter.
	 */
	private List<String> imageList = new ArrayList<String>();
	private EditGoodsPhotoAdapter photoAdapter;
	/** The photo the upload answered with; set on the worker thread. */
	private PhotoListModel uploadModel;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Built on the main thread, so every view change and photoList edit that follows a worker
		// reply happens here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GOODS_INFO:
				// Only a model that is neither null nor empty goes on to the purpose request; the
				// other two cases end the first load.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					getPurposeList();
				}
				break;
			case GET_PURPOSE:
				// setGoodsInfo builds the purpose grid from form.allPurposeList, so a failed
				// purpose list fails the whole first load.
				if (form.allPurposeList == null) {
					onFirstLoadDataFailed();
				} else {
					onFirstLoadSuccess();
					setGoodsInfo();
				}
				break;
			case UPLOAD_IMAGE:
				dismissProgressDialog();
				// arg1 is the reply code: -1 is reported as a network error, 100 as success, and
				// any other value as a failure.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.upload_success);
					PhotoListModel photoModel = uploadModel;
					if (photoModel == null) {
						// The reply carried no photo: the file stands for it until the next load.
						photoModel = new PhotoListModel();
						photoModel.setThumb_img((String) msg.obj);
						photoModel.setBig_img((String) msg.obj);
					}
					// The new photo goes to the end of photoList; once IMAGE_SIZE photos exist,
					// the rebuilt grid has no add cell.
					photoList.add(photoModel);
					setPhotoAdapter();
					PublishFragment.is_update = true;
					break;
				default:
					showToast(R.string.upload_failed);
					break;
				}
				break;
			case DEL_IMAGE:
				dismissProgressDialog();
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.delete_su);
					// arg2 holds the index captured in delGoodsImage; as an int it selects
					// List.remove(int), which removes by position, not by object.
					photoList.remove(msg.arg2);
					setPhotoAdapter();
					PublishFragment.is_update = true;
					break;
				default:
					showToast(R.string.delete_fa);
					break;
				}
				break;
			case UPDATE_GOODS:
				dismissProgressDialog();
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.update_su);
					PublishFragment.is_update = true;
					// RESULT_OK tells the calling screen the goods changed, before this screen
					// closes.
					setResult(RESULT_OK);
					finish();
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_update_goods, null);
		photoGridView = getView(view, R.id.gv_publish_image);
		// initListeners and setGoodsInfo read views through the form, so it is built here on the
		// inflated layout.
		form = new GoodsForm(this, view, 2);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.update_goods_info);
		goods_id = getIntent().getStringExtra("id");
		// The screen stays in its loading state until both the detail and the purpose replies
		// arrive.
		getGoodsInfo();
	}

	@Override
	protected void initListeners() {
		photoGridView.setOnItemClickListener(this);
		form.sureTextView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		// A reload restarts the whole chain from the details, so the purpose list is fetched again
		// too.
		super.onLoad();
		getGoodsInfo();
	}

	@Override
	public void onBackPressed() {
		// Back asks before leaving, like the title bar's back button, because unsaved edits would
		// be lost.
		GoodsForm.showExitDialog(this, R.string.exit_no_save);
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodsInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsdetail(goods_id);
				// The parsed detail goes to the main thread through the model field; the message
				// only signals that it is ready.
				model = ModelUtils.getModel("code", "result", PublishGoodsDetailsModel.class, result, true);
				handler.sendEmptyMessage(GET_GOODS_INFO);
			}
		}).start();
	}

	/**
	 * 获取用途列表
	 */
	private void getPurposeList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsPurposeList();
				// The list is stored directly in the form, where setGoodsInfo and
				// PurposeListAdapter read it.
				form.allPurposeList = ModelUtils.getModelList("code", "result", PurposeListModel.class, result, true);
				handler.sendEmptyMessage(GET_PURPOSE);
			}
		}).start();
	}

	/** Fills the form with the goods. */
	private void setGoodsInfo() {
		// A fresh list replaces photos from an earlier load, so a reload does not show them twice.
		photoList = new ArrayList<PhotoListModel>();
		if (model.getGoodsphotolist() != null) {
			photoList.addAll(model.getGoodsphotolist());
		}
		setPhotoAdapter();
		form.nameEditText.setText(model.getGoods_name());
		form.class_id = GoodsForm.notNull(model.getClass_id());
		form.classTextView.setText(model.getClass_name());
		form.priceEditText.setText(model.getGoods_price());
		form.unit_id = GoodsForm.notNull(model.getUnit_id());
		form.unitTextView.setText(model.getUnit_name());
		form.numEditText.setText(model.getStock_num());
		form.put("buy_type", model.getBuy_type());
		form.put("start_time", model.getStart_time());
		form.put("end_time", model.getEnd_time());
		form.put("waiting_time", model.getWaiting_time());
		form.put("deposit", model.getDeposit());
		form.put("express_id", model.getExpress_id());
		form.put("express_name", model.getExpress());
		form.put("address", model.getAddress());
		form.put("discount", model.getDiscount());
		form.put("city_logistics_fees", model.getCity_logistics_fees());
		form.put("country_logistics_fees", model.getCountry_logistics_fees());
		form.put("logistics_content", model.getLogistics_content());
		form.put("logistics_radius", model.getLogistics_radius());
		form.put("logistics_fees", model.getLogistics_fees());
		form.put("send_start_fees", model.getSend_start_fees());
		form.put("logistics_free_fees", model.getLogistics_free_fees());
		form.put("latitude", model.getLatitude());
		form.put("longitude", model.getLongitude());
		form.setExpressWays(model.getGoodsexpresslist());
		List<PurposeListModel> goodspurposelist = model.getGoodspurposelist();
		if (goodspurposelist == null) {
			goodspurposelist = new ArrayList<PurposeListModel>();
		}
		// An empty list stands in for a goods with no chosen purposes, so the adapter never
		// receives null for them.
		form.purposeGridView.setAdapter(new PurposeListAdapter(context, form.allPurposeList, goodspurposelist, true));
		form.storyEditText.setText(model.getGoods_detail());
		form.reworkEditText.setText(model.getReprocess_sever());
		// A goods without a processing service has no fee to show (the server keeps 0.00).
		form.moneyEditText.setText(TextUtils.isEmpty(model.getReprocess_sever()) ? "" : model.getReprocess_fees());
		form.city_id = GoodsForm.notNull(model.getCity_id());
		form.cityTextView.setText(model.getCity_name());
		form.phoneEditText.setText(model.getTelphone());
	}

	/** Shows the photos, and the add-photo cell while fewer than IMAGE_SIZE are there. */
	private void setPhotoAdapter() {
		imageList = new ArrayList<String>();
		for (PhotoListModel photo : photoList) {
			// The thumbnail is preferred and the big image is the fallback; each photo always gets
			// exactly one cell, so grid positions equal photoList indexes.
			imageList.add(TextUtils.isEmpty(photo.getThumb_img()) ? GoodsForm.notNull(photo.getBig_img())
					: photo.getThumb_img());
		}
		// Example: with 2 photos the grid shows 3 cells, the last being the add cell; with 3
		// photos it shows only the 3 photos.
		if (photoList.size() < IMAGE_SIZE) {
			imageList.add(END);
		}
		photoAdapter = new EditGoodsPhotoAdapter(this, imageList);
		photoGridView.setAdapter(photoAdapter);
	}

	/**
	 * Called by EditGoodsPhotoAdapter when a photo's delete icon is tapped: asks, then deletes the
	 * photo on the server. The last photo stays.
	 */
	public void setClickPostion(final int position) {
		// Positions past the last photo, such as the add cell, are ignored.
		if (position >= photoList.size()) {
			return;
		}
		// With one photo left the delete is refused, so a goods always keeps at least one photo
		// through this screen.
		if (photoList.size() <= 1) {
			showToast(R.string.photo_isEmputy);
			return;
		}
		// position is final, so the confirm callback and the later DEL_IMAGE message both refer to
		// the index tapped here.
		DialogUtils.showOptionDialog(context, getString(R.string.del_photo), 0, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				delGoodsImage(position);
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 删除商品图片
	 */
	private void delGoodsImage(final int position) {
		final String photo_id = photoList.get(position).getPhoto_id();
		// A photo added through the upload fallback has no photo_id, so it cannot be deleted until
		// a reload brings its server record.
		if (TextUtils.isEmpty(photo_id)) {
			showToast(R.string.delete_fa);
			return;
		}
		showProgressDialog(R.string.deleting_goods_image);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.delGoodsImage(photo_id);
				Message msg = handler.obtainMessage();
				msg.what = DEL_IMAGE;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last entry of imageList may be the END marker, which stands for the add cell.
		if (END.equals(imageList.get(position))) {
			// The add-photo cell: a camera photo is written under the image cache.
			File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A name based on the current time gives each camera shot its own file in that
			// directory.
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			showSelectPhotoDialog(false);
		} else {
			// Both lists are built from photoList in grid order, so the tapped position opens the
			// same photo in the browser; a missing big image falls back to the thumbnail.
			ArrayList<String> smallList = new ArrayList<String>();
			ArrayList<String> bigList = new ArrayList<String>();
			for (PhotoListModel photo : photoList) {
				smallList.add(GoodsForm.notNull(photo.getThumb_img()));
				bigList.add(TextUtils.isEmpty(photo.getBig_img()) ? GoodsForm.notNull(photo.getThumb_img())
						: photo.getBig_img());
			}
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putStringArrayListExtra("list", smallList);
			intent.putStringArrayListExtra("big", bigList);
			intent.putExtra("posi", position);
			intent.putExtra("islocal", false);
			startActivity(intent);
		}
	}

	/**
	 * A photo was chosen: it is made smaller (the original goes when that fails) and uploaded to
	 * the goods at once.
	 */
	@Override
	protected void onImageSelectFinish(final String imagePath, Intent data) {
		showProgressDialog(R.string.uploading_goods_image);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The path of the smaller copy is uploaded and also put in msg.obj, so the handler
				// can show that file when the reply has no photo.
				String path = GoodsForm.smaller(imagePath, "update_" + System.currentTimeMillis());
				String result = GoodsForm.readReply(GoodsDataManager.updateGoodsImage(path, goods_id));
				// uploadModel is assigned before the message is sent, so the handler always reads
				// this upload's result.
				uploadModel = ModelUtils.getModel("code", "result", PhotoListModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure_publish:
			if (form.check()) {
				showProgressDialog(R.string.updating);
				// The reply arrives in the handler as UPDATE_GOODS, with the reply code in arg1.
				form.send(false, goods_id, null, handler, UPDATE_GOODS);
			}
			break;
		case R.id.tv_base_top_back:
			GoodsForm.showExitDialog(this, R.string.exit_no_save);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BaseImageActivity takes the camera's and the album's answers.
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to the form, so it can handle the requests it started
		// itself.
		form.onResult(requestCode, resultCode, data);
	}
}
