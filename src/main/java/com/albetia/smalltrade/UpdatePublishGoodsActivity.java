package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.EditGoodsPhotoAdapter;
import com.albetia.smalltrade.adapter.GoodsUnitListAdapter;
import com.albetia.smalltrade.adapter.PurposeListAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.model.ExpressWayModel;
import com.albetia.smalltrade.model.GoodsUnitListModel;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.smalltrade.model.PublishGoodsDetailsModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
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
	/** Request codes of the pickers. */
	private static final int REQUEST_CLASS = 1, REQUEST_WAY = 2, REQUEST_CITY = 3;
	private final int GET_GOODS_INFO = 1, GET_PURPOSE = 2, GET_UNIT_LIST = 3, UPLOAD_IMAGE = 4, DEL_IMAGE = 5,
			UPDATE_GOODS = 6;
	/** The most photos a goods has. */
	private final int IMAGE_SIZE = 3;
	/** The grid entry of the add-photo cell. */
	private static final String END = "end";

	private AtMostGridView photoGridView;
	private EditText nameEditText, priceEditText, numEditText, storyEditText, reworkEditText, moneyEditText,
			phoneEditText;
	private TextView classTextView, unitTextView, wayTextView, cityTextView, sureTextView;
	private AtMostGridView purposeGridView;
	private LinearLayout cityLayout;

	private String goods_id = "";
	private PublishGoodsDetailsModel model;
	private List<PurposeListModel> allPurposeList;
	private List<GoodsUnitListModel> unitList;
	/** The goods' photos, and the grid's entries: their thumbnails, then "end" while room is left. */
	private List<PhotoListModel> photoList = new ArrayList<PhotoListModel>();
	private List<String> imageList = new ArrayList<String>();
	private EditGoodsPhotoAdapter photoAdapter;
	/** The photo the upload answered with; set on the worker thread. */
	private PhotoListModel uploadModel;

	private String class_id = "", unit_id = "", city_id = "";
	/** The values OrderWayActivity sets. */
	private String buy_type = "", start_time = "", end_time = "", waiting_time = "", deposit = "", express_id = "",
			express_name = "", address = "", discount = "", city_logistics_fees = "", country_logistics_fees = "",
			logistics_content = "", logistics_radius = "", logistics_fees = "", send_start_fees = "",
			logistics_free_fees = "", la = "", lo = "";
	private ArrayList<ExpressWayModel> checkExpressWayList = new ArrayList<ExpressWayModel>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GOODS_INFO:
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					getPurposeList();
				}
				break;
			case GET_PURPOSE:
				if (allPurposeList == null) {
					onFirstLoadDataFailed();
				} else {
					onFirstLoadSuccess();
					setGoodsInfo();
				}
				break;
			case GET_UNIT_LIST:
				dismissProgressDialog();
				if (unitList == null) {
					showToast(R.string.net_error);
				} else if (unitList.size() == 0) {
					showToast(R.string.no_unit_data);
				} else {
					showUnitDialog();
				}
				break;
			case UPLOAD_IMAGE:
				dismissProgressDialog();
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
		nameEditText = getView(view, R.id.et_goods_name);
		classTextView = getView(view, R.id.tv_goods_class);
		priceEditText = getView(view, R.id.et_goods_price);
		unitTextView = getView(view, R.id.tv_goods_unit);
		numEditText = getView(view, R.id.et_goods_num);
		wayTextView = getView(view, R.id.tv_way);
		purposeGridView = getView(view, R.id.gv_goods_purpose);
		storyEditText = getView(view, R.id.et_goods_story);
		reworkEditText = getView(view, R.id.et_rework_detail);
		moneyEditText = getView(view, R.id.et_rework_money);
		cityLayout = getView(view, R.id.ll_city);
		cityTextView = getView(view, R.id.tv_city);
		phoneEditText = getView(view, R.id.et_phone);
		sureTextView = getView(view, R.id.tv_sure_publish);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.update_goods_info);
		goods_id = getIntent().getStringExtra("id");
		getGoodsInfo();
	}

	@Override
	protected void initListeners() {
		photoGridView.setOnItemClickListener(this);
		classTextView.setOnClickListener(this);
		unitTextView.setOnClickListener(this);
		wayTextView.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getGoodsInfo();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/**
	 * 获取商品详情
	 */
	private void getGoodsInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsdetail(goods_id);
				Log.i("chh", "goods detail result===" + result);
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
				allPurposeList = ModelUtils.getModelList("code", "result", PurposeListModel.class, result, true);
				handler.sendEmptyMessage(GET_PURPOSE);
			}
		}).start();
	}

	/** Fills the form with the goods. */
	private void setGoodsInfo() {
		photoList = new ArrayList<PhotoListModel>();
		if (model.getGoodsphotolist() != null) {
			photoList.addAll(model.getGoodsphotolist());
		}
		setPhotoAdapter();
		nameEditText.setText(model.getGoods_name());
		class_id = notNull(model.getClass_id());
		classTextView.setText(model.getClass_name());
		priceEditText.setText(model.getGoods_price());
		unit_id = notNull(model.getUnit_id());
		unitTextView.setText(model.getUnit_name());
		numEditText.setText(model.getStock_num());
		buy_type = notNull(model.getBuy_type());
		wayTextView.setText(buy_type.equals("0") ? R.string.order : R.string.now_buy);
		start_time = notNull(model.getStart_time());
		end_time = notNull(model.getEnd_time());
		waiting_time = notNull(model.getWaiting_time());
		deposit = notNull(model.getDeposit());
		express_id = notNull(model.getExpress_id());
		express_name = notNull(model.getExpress());
		address = notNull(model.getAddress());
		discount = notNull(model.getDiscount());
		city_logistics_fees = notNull(model.getCity_logistics_fees());
		country_logistics_fees = notNull(model.getCountry_logistics_fees());
		logistics_content = notNull(model.getLogistics_content());
		logistics_radius = notNull(model.getLogistics_radius());
		logistics_fees = notNull(model.getLogistics_fees());
		send_start_fees = notNull(model.getSend_start_fees());
		logistics_free_fees = notNull(model.getLogistics_free_fees());
		la = notNull(model.getLatitude());
		lo = notNull(model.getLongitude());
		checkExpressWayList = new ArrayList<ExpressWayModel>();
		if (model.getGoodsexpresslist() != null) {
			checkExpressWayList.addAll(model.getGoodsexpresslist());
		}
		List<PurposeListModel> goodspurposelist = model.getGoodspurposelist();
		if (goodspurposelist == null) {
			goodspurposelist = new ArrayList<PurposeListModel>();
		}
		purposeGridView.setAdapter(new PurposeListAdapter(context, allPurposeList, goodspurposelist, true));
		storyEditText.setText(model.getGoods_detail());
		reworkEditText.setText(model.getReprocess_sever());
		moneyEditText.setText(model.getReprocess_fees());
		city_id = notNull(model.getCity_id());
		cityTextView.setText(model.getCity_name());
		phoneEditText.setText(model.getTelphone());
	}

	/** Shows the photos, and the add-photo cell while fewer than IMAGE_SIZE are there. */
	private void setPhotoAdapter() {
		imageList = new ArrayList<String>();
		for (PhotoListModel photo : photoList) {
			imageList.add(TextUtils.isEmpty(photo.getThumb_img()) ? notNull(photo.getBig_img()) : photo.getThumb_img());
		}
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
		if (position >= photoList.size()) {
			return;
		}
		if (photoList.size() <= 1) {
			showToast(R.string.photo_isEmputy);
			return;
		}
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
		if (TextUtils.isEmpty(photo_id)) {
			showToast(R.string.delete_fa);
			return;
		}
		showProgressDialog(R.string.deleting_goods_image);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.delGoodsImage(photo_id);
				Log.i("chh", "del image result===" + result);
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
		if (END.equals(imageList.get(position))) {
			// The add-photo cell: a camera photo is written under the image cache.
			File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			showSelectPhotoDialog(false);
		} else {
			ArrayList<String> smallList = new ArrayList<String>();
			ArrayList<String> bigList = new ArrayList<String>();
			for (PhotoListModel photo : photoList) {
				smallList.add(notNull(photo.getThumb_img()));
				bigList.add(TextUtils.isEmpty(photo.getBig_img()) ? notNull(photo.getThumb_img()) : photo.getBig_img());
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
				String smallPath = ConstantParam.IMAGE_SAVE_CACHE + "update_" + System.currentTimeMillis() + ".jpg";
				String path = ImageUtils.compressImageFile(imagePath, smallPath, 300 * 1024, 800, 800) ? smallPath
						: imagePath;
				String result = readReply(GoodsDataManager.updateGoodsImage(path, goods_id));
				Log.i("chh", "upload image result===" + result);
				uploadModel = ModelUtils.getModel("code", "result", PhotoListModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取计量单位列表
	 */
	private void getUnitList() {
		showProgressDialog(R.string.loadding);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsUnitList();
				unitList = ModelUtils.getModelList("code", "result", GoodsUnitListModel.class, result, true);
				handler.sendEmptyMessage(GET_UNIT_LIST);
			}
		}).start();
	}

	/** The units in a dialog; a tap chooses one. */
	private void showUnitDialog() {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_goods_unit_list, null);
		TextView titleTextView = getView(view, R.id.tv_title);
		ListView listView = getView(view, R.id.lv_goods_unit);
		titleTextView.setText(R.string.input_goods_unit);
		listView.setAdapter(new GoodsUnitListAdapter(context, unitList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsUnitListModel unitModel = unitList.get(position);
				unit_id = unitModel.getUnit_id();
				unitTextView.setText(unitModel.getUnit_name());
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_goods_class:
			intent = new Intent(context, ClassListActivity.class);
			intent.putExtra("is_show_all", true);
			startActivityForResult(intent, REQUEST_CLASS);
			break;
		case R.id.tv_goods_unit:
			if (unitList != null && unitList.size() > 0) {
				showUnitDialog();
			} else {
				getUnitList();
			}
			break;
		case R.id.tv_way:
			intent = new Intent(context, OrderWayActivity.class);
			intent.putExtra("id", goods_id);
			intent.putExtra("buy_type", buy_type);
			intent.putExtra("start_time", start_time);
			intent.putExtra("end_time", end_time);
			intent.putExtra("waiting_time", waiting_time);
			intent.putExtra("deposit", deposit);
			intent.putExtra("express_id", express_id);
			intent.putExtra("express_name", express_name);
			intent.putExtra("address", address);
			intent.putExtra("latitude", la);
			intent.putExtra("longitude", lo);
			intent.putExtra("discount", discount);
			intent.putExtra("city_logistics_fees", city_logistics_fees);
			intent.putExtra("country_logistics_fees", country_logistics_fees);
			intent.putExtra("logistics_content", logistics_content);
			intent.putExtra("logistics_radius", logistics_radius);
			intent.putExtra("send_start_fees", send_start_fees);
			intent.putExtra("logistics_fees", logistics_fees);
			intent.putExtra("logistics_free_fees", logistics_free_fees);
			intent.putExtra("list", checkExpressWayList);
			intent.putExtra("from_type", 2);
			startActivityForResult(intent, REQUEST_WAY);
			break;
		case R.id.ll_city:
			startActivityForResult(new Intent(context, CityListActivity.class), REQUEST_CITY);
			break;
		case R.id.tv_sure_publish:
			if (checkInfo()) {
				updateGoods();
			}
			break;
		case R.id.tv_base_top_back:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/** Asks before leaving with the changes unsaved. */
	private void showExitDialog() {
		DialogUtils.showOptionDialog(context, getString(R.string.exit_no_save), 0, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				finish();
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BaseImageActivity takes the camera's and the album's answers.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CLASS:
			class_id = data.getStringExtra("id");
			classTextView.setText(data.getStringExtra("name"));
			break;
		case REQUEST_CITY:
			city_id = data.getStringExtra("id");
			cityTextView.setText(data.getStringExtra("name"));
			break;
		case REQUEST_WAY:
			buy_type = notNull(data.getStringExtra("buy_type"));
			start_time = notNull(data.getStringExtra("start_time"));
			end_time = notNull(data.getStringExtra("end_time"));
			waiting_time = notNull(data.getStringExtra("waiting_time"));
			deposit = notNull(data.getStringExtra("deposit"));
			express_id = notNull(data.getStringExtra("express_id"));
			express_name = notNull(data.getStringExtra("express_name"));
			address = notNull(data.getStringExtra("address"));
			la = notNull(data.getStringExtra("latitude"));
			lo = notNull(data.getStringExtra("longitude"));
			discount = notNull(data.getStringExtra("discount"));
			city_logistics_fees = notNull(data.getStringExtra("city_logistics_fees"));
			country_logistics_fees = notNull(data.getStringExtra("country_logistics_fees"));
			logistics_content = notNull(data.getStringExtra("logistics_content"));
			logistics_radius = notNull(data.getStringExtra("logistics_radius"));
			logistics_fees = notNull(data.getStringExtra("logistics_fees"));
			send_start_fees = notNull(data.getStringExtra("send_start_fees"));
			logistics_free_fees = notNull(data.getStringExtra("logistics_free_fees"));
			List<ExpressWayModel> list = (List<ExpressWayModel>) data.getSerializableExtra("list");
			checkExpressWayList = new ArrayList<ExpressWayModel>();
			if (list != null) {
				checkExpressWayList.addAll(list);
			}
			wayTextView.setText(buy_type.equals("0") ? R.string.order : R.string.now_buy);
			break;
		default:
			break;
		}
	}

	/** @return the ids of the checked purposes, comma-joined */
	private String getPurposeIds() {
		StringBuilder ids = new StringBuilder();
		if (allPurposeList == null) {
			return "";
		}
		int first = purposeGridView.getFirstVisiblePosition();
		for (int i = 0; i < purposeGridView.getChildCount(); i++) {
			CheckBox checkBox = (CheckBox) purposeGridView.getChildAt(i).findViewById(R.id.checkBox);
			int position = first + i;
			if (checkBox != null && checkBox.isChecked() && position < allPurposeList.size()) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(allPurposeList.get(position).getPurpose_id());
			}
		}
		return ids.toString();
	}

	/**
	 * Checks the form in order and shows only the first problem; nothing is sent until all pass.
	 */
	private boolean checkInfo() {
		if (TextUtils.isEmpty(text(nameEditText))) {
			showToast(R.string.input_goods_name);
		} else if (TextUtils.isEmpty(class_id)) {
			showToast(R.string.input_goods_class);
		} else if (TextUtils.isEmpty(text(priceEditText))) {
			showToast(R.string.input_goods_price);
		} else if (TextUtils.isEmpty(unit_id)) {
			showToast(R.string.input_goods_unit);
		} else if (TextUtils.isEmpty(text(numEditText))) {
			showToast(R.string.input_goods_num);
		} else if (TextUtils.isEmpty(buy_type)) {
			showToast(R.string.input_order_way);
		} else if (allPurposeList != null && allPurposeList.size() > 0 && TextUtils.isEmpty(getPurposeIds())) {
			showToast(R.string.input_purpose);
		} else if (!TextUtils.isEmpty(text(moneyEditText)) && TextUtils.isEmpty(text(reworkEditText))) {
			showToast(R.string.input_rework);
		} else if (!TextUtils.isEmpty(text(reworkEditText)) && TextUtils.isEmpty(text(moneyEditText))) {
			showToast(R.string.input_rework_money);
		} else if (TextUtils.isEmpty(city_id)) {
			showToast(R.string.input_city);
		} else if (TextUtils.isEmpty(text(phoneEditText))) {
			showToast(R.string.input_phone);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 编辑商品信息: the fields only; the photos are already on the server.
	 */
	private void updateGoods() {
		showProgressDialog(R.string.updating);
		final String goods_name = text(nameEditText);
		final String goods_price = text(priceEditText);
		final String stock_num = text(numEditText);
		final String goods_detail = text(storyEditText);
		final String reprocess_server = text(reworkEditText);
		final String reprocess_fees = TextUtils.isEmpty(text(moneyEditText)) ? "0" : text(moneyEditText);
		final String telphone = text(phoneEditText);
		final String purpose_ids = getPurposeIds();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.updateGoodsInfo(logistics_free_fees, send_start_fees,
						country_logistics_fees, city_logistics_fees, logistics_fees, logistics_content, logistics_radius,
						discount, address, express_id, deposit, end_time, start_time, city_id, orZero(la), orZero(lo),
						telphone, reprocess_fees, reprocess_server, goods_detail, purpose_ids, waiting_time, buy_type,
						stock_num, unit_id, goods_price, class_id, goods_name, goods_id, new ArrayList<String>());
				Log.i("chh", "update goods result===" + result);
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_GOODS;
				msg.arg1 = JsonParse.getResponceCode(readReply(result));
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * @return the reply as JSON; a reply Base64-coded as a whole (as updateuserimg answers) is
	 *         decoded first
	 */
	private static String readReply(String result) {
		if (TextUtils.isEmpty(result) || result.trim().startsWith("{")) {
			return result;
		}
		try {
			String decoded = Base64Utils.decode(result.trim(), 2);
			return decoded.trim().startsWith("{") ? decoded : result;
		} catch (IllegalArgumentException e) {
			return result;
		}
	}

	private static String text(TextView textView) {
		return textView.getText().toString().trim();
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}

	private static String orZero(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}
}
