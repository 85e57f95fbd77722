package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.GoodsUnitListAdapter;
import com.albetia.smalltrade.adapter.MainTopAdapter;
import com.albetia.smalltrade.adapter.PurposeListAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.model.DefaultSendModel;
import com.albetia.smalltrade.model.ExpressWayModel;
import com.albetia.smalltrade.model.GoodsUnitListModel;
import com.albetia.smalltrade.model.PhotoListModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.SelectCircleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布商品: the goods form after SelectPhotoActivity (extra image_list, the photos' files). The
 * buying type and the delivery ways are set in OrderWayActivity, prefilled with the seller's
 * delivery settings; publishing sends the form with the photos.
 */
public class PublishGoodsActivity extends BaseDataActivity implements View.OnClickListener {
	/** Request codes of the pickers. */
	private static final int REQUEST_CLASS = 1, REQUEST_WAY = 2, REQUEST_CITY = 3;
	private final int GET_INFO = 1, GET_UNIT_LIST = 2, PUBLISH_GOODS = 3;

	private ViewPager viewPager;
	private SelectCircleView circleView;
	private EditText nameEditText, priceEditText, numEditText, storyEditText, reworkEditText, moneyEditText,
			phoneEditText;
	private TextView classTextView, unitTextView, wayTextView, cityTextView, sureTextView;
	private AtMostGridView purposeGridView;
	private LinearLayout cityLayout;

	/** The photos' files, from SelectPhotoActivity. */
	private ArrayList<String> imageList;
	private List<PurposeListModel> allPurposeList;
	private List<GoodsUnitListModel> unitList;
	private DefaultSendModel defaultSendModel;

	private String class_id = "", unit_id = "", city_id = "";
	/** The values OrderWayActivity sets; buy_type stays empty until it has been set. */
	private String buy_type = "", start_time = "", end_time = "", waiting_time = "", deposit = "", express_id = "",
			express_name = "", address = "", discount = "", city_logistics_fees = "", country_logistics_fees = "",
			logistics_content = "", logistics_radius = "", logistics_fees = "", send_start_fees = "",
			logistics_free_fees = "", la = "", lo = "";
	private ArrayList<ExpressWayModel> checkExpressWayList = new ArrayList<ExpressWayModel>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INFO:
				if (allPurposeList == null) {
					onFirstLoadDataFailed();
				} else {
					onFirstLoadSuccess();
					setDefaultSend();
					purposeGridView.setAdapter(new PurposeListAdapter(context, allPurposeList));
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
			case PUBLISH_GOODS:
				dismissProgressDialog();
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.publish_su);
					// One more goods counts against the publishing limit of the publish tab.
					String num = UserInfoUtils.getUserInfo(context, UserInfoUtils.GOODS_NUM);
					int goods_num = TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num);
					UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.GOODS_NUM, (goods_num + 1) + "");
					PublishFragment.is_update = true;
					finish();
					break;
				default:
					showToast(R.string.submit_fa);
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
		View view = View.inflate(context, R.layout.activity_publish_goods, null);
		viewPager = getView(view, R.id.viewpager);
		circleView = getView(view, R.id.scv_view_posi);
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
		titleBaseTextView.setText(R.string.publish_goods);
		imageList = getIntent().getStringArrayListExtra("image_list");
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		setTopImage();
		city_id = UserInfoUtils.getUserInfo(context, UserInfoUtils.CITY_ID);
		cityTextView.setText(UserInfoUtils.getUserInfo(context, UserInfoUtils.CITY_NAME));
		String phone = UserInfoUtils.getUserInfo(context, UserInfoUtils.TELPHONE);
		phoneEditText.setText(TextUtils.isEmpty(phone) ? UserInfoUtils.getUserInfo(context, UserInfoUtils.LOGIN_NAME)
				: phone);
		getInfo();
	}

	@Override
	protected void initListeners() {
		classTextView.setOnClickListener(this);
		unitTextView.setOnClickListener(this);
		wayTextView.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				circleView.setSelected(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getInfo();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	/** The photos in the pager at the top, with one dot per photo. */
	private void setTopImage() {
		int width = ScreenUtils.getScreenWidth(context);
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, 3 * (width / 5)));
		List<PhotoListModel> photoModels = new ArrayList<PhotoListModel>();
		for (String path : imageList) {
			PhotoListModel photoModel = new PhotoListModel();
			photoModel.setBig_img(path);
			photoModel.setThumb_img(path);
			photoModels.add(photoModel);
		}
		if (photoModels.size() == 0) {
			photoModels.add(new PhotoListModel());
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		circleView.setLayoutParams(lp);
		viewPager.setAdapter(new MainTopAdapter(this, photoModels, imageList, imageList));
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 10));
		circleView.removeAllButtons();
		circleView.addRadioButtons(photoModels.size());
		circleView.setVisibility(photoModels.size() == 1 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Loads the purposes and the seller's delivery settings, which prefill the sale settings.
	 */
	private void getInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsPurposeList();
				allPurposeList = ModelUtils.getModelList("code", "result", PurposeListModel.class, result, true);
				String user_id = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID);
				String sendResult = GoodsDataManager.getDefaultSend(user_id);
				Log.i("chh", "defaultsend result===" + sendResult);
				defaultSendModel = ModelUtils.getModel("code", "result", DefaultSendModel.class, sendResult, true);
				handler.sendEmptyMessage(GET_INFO);
			}
		}).start();
	}

	/** Takes the seller's delivery settings as the starting sale settings. */
	private void setDefaultSend() {
		if (defaultSendModel == null) {
			return;
		}
		address = notNull(defaultSendModel.getAddress());
		discount = notNull(defaultSendModel.getDiscount());
		city_logistics_fees = notNull(defaultSendModel.getCity_logistics_fees());
		country_logistics_fees = notNull(defaultSendModel.getCountry_logistics_fees());
		logistics_content = notNull(defaultSendModel.getLogistics_content());
		logistics_radius = notNull(defaultSendModel.getLogistics_radius());
		logistics_fees = notNull(defaultSendModel.getLogistics_fees());
		send_start_fees = notNull(defaultSendModel.getSend_start_fees());
		logistics_free_fees = notNull(defaultSendModel.getLogistics_free_fees());
		la = notNull(defaultSendModel.getLatitude());
		lo = notNull(defaultSendModel.getLongitude());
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
				GoodsUnitListModel model = unitList.get(position);
				unit_id = model.getUnit_id();
				unitTextView.setText(model.getUnit_name());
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
			// The seller sees each class with its rate.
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
			intent.putExtra("from_type", 0);
			startActivityForResult(intent, REQUEST_WAY);
			break;
		case R.id.ll_city:
			startActivityForResult(new Intent(context, CityListActivity.class), REQUEST_CITY);
			break;
		case R.id.tv_sure_publish:
			// Goods are published under the logged-in user; the form stays while the user logs in.
			if (!UserInfoUtils.isLogin(context)) {
				startActivity(new Intent(context, LoginActivity.class));
			} else if (checkInfo()) {
				publishGoods();
			}
			break;
		case R.id.tv_base_top_back:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/** Asks before leaving the form unpublished. */
	private void showExitDialog() {
		DialogUtils.showOptionDialog(context, getString(R.string.exit_no_publish_save), 0,
				new OnOptionDialogClickListener() {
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
		if (imageList.size() == 0) {
			showToast(R.string.photo_isEmputy);
		} else if (TextUtils.isEmpty(text(nameEditText))) {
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
	 * 发布商品: the photos are made smaller first (the original is sent when that fails), then the
	 * form goes with them.
	 */
	private void publishGoods() {
		showProgressDialog(R.string.publishing);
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
				List<String> files = new ArrayList<String>();
				File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				for (int i = 0; i < imageList.size(); i++) {
					String path = imageList.get(i);
					String smallPath = ConstantParam.IMAGE_SAVE_CACHE + "publish_" + System.currentTimeMillis() + "_"
							+ i + ".jpg";
					files.add(ImageUtils.compressImageFile(path, smallPath, 300 * 1024, 800, 800) ? smallPath : path);
				}
				String user_id = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID);
				String goods_la = la, goods_lo = lo;
				// Without the seller's address, the goods take the phone's last location.
				if (TextUtils.isEmpty(goods_la) || TextUtils.isEmpty(goods_lo) || "0".equals(goods_la)) {
					goods_la = UserInfoUtils.getUserInfo(context, "la");
					goods_lo = UserInfoUtils.getUserInfo(context, "lo");
				}
				String result = GoodsDataManager.addGoodsInfo(logistics_free_fees, send_start_fees,
						country_logistics_fees, city_logistics_fees, logistics_fees, logistics_content, logistics_radius,
						discount, address, express_id, deposit, end_time, start_time, city_id, orZero(goods_la),
						orZero(goods_lo), telphone, reprocess_fees, reprocess_server, goods_detail, purpose_ids,
						waiting_time, buy_type, stock_num, unit_id, goods_price, class_id, goods_name, user_id, files);
				Log.i("chh", "publish result===" + result);
				Message msg = handler.obtainMessage();
				msg.what = PUBLISH_GOODS;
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
