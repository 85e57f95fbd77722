/*
 * Holds the state of a goods form between the screen and its pickers. The constructor wires the
 * views, onClick opens the class, unit, way or city picker, and onResult stores the returned ids
 * and delivery values in class_id, unit_id, city_id and the way map. check() must pass before
 * send(), which reads every view on the calling thread, copies the way map, and posts to
 * addgoodsinfo or editgoodsinfo on a worker thread. Units load once on first demand and are then
 * reused from unitList.
 */
package com.albetia.smalltrade.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.smalltrade.CityListActivity;
import com.albetia.smalltrade.ClassListActivity;
import com.albetia.smalltrade.OrderWayActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.adapter.GoodsUnitListAdapter;
import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.ExpressWayModel;
import com.albetia.smalltrade.model.GoodsUnitListModel;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.AtMostGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods form of PublishGoodsActivity and UpdatePublishGoodsActivity: its views, the class,
 * unit and city chosen, the buying and delivery values OrderWayActivity sets, the checks, and the
 * request that sends it. The screen passes its picker results to onResult.
 */
public class GoodsForm implements View.OnClickListener {
	/** Request codes of the pickers. */
	private static final int REQUEST_CLASS = 1, REQUEST_WAY = 2, REQUEST_CITY = 3;
	/** The values OrderWayActivity takes and gives back, by their extras' names. */
	private static final String[] WAY_KEYS = { "buy_type", "start_time", "end_time", "waiting_time", "deposit",
			"express_id", "express_name", "address", "latitude", "longitude", "discount", "city_logistics_fees",
			"country_logistics_fees", "logistics_content", "logistics_radius", "logistics_fees", "send_start_fees",
			"logistics_free_fees" };

	private final Activity activity;
	/** OrderWayActivity's from_type: 0 publish, 2 edit. */
	private final int from_type;
	/**
	 * The views are public, so the screen can read and fill them directly; check and send read
	 * whatever they hold at call time.
	 */
	public final EditText nameEditText, priceEditText, numEditText, storyEditText, reworkEditText, moneyEditText,
			phoneEditText;
	public final TextView classTextView, unitTextView, wayTextView, cityTextView, sureTextView;
	public final AtMostGridView purposeGridView;

	/**
	 * These start empty, and check() treats empty or null as missing. onResult sets class_id and
	 * city_id and the unit dialog sets unit_id; a picker reply without an id extra sets them to
	 * null.
	 */
	public String class_id = "", unit_id = "", city_id = "";
	/** The values OrderWayActivity sets, under WAY_KEYS; buy_type stays empty until it has been set. */
	private final Map<String, String> way = new HashMap<String, String>();
	/**
	 * Declared as ArrayList, a Serializable type, so it can go into the way picker's Intent as the
	 * "list" extra; setExpressWays replaces it with a fresh copy.
	 */
	private ArrayList<ExpressWayModel> checkExpressWayList = new ArrayList<ExpressWayModel>();
	/**
	 * This list must be in the same order as the purpose grid's adapter, because getPurposeIds
	 * maps grid positions to indices here; when it is null or empty, no purpose is required.
	 */
	public List<PurposeListModel> allPurposeList;
	/**
	 * Null before the first load and after a failed one; null or empty both make the next unit tap
	 * load again.
	 */
	private List<GoodsUnitListModel> unitList;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the form, so
	 * handleMessage runs there, where the progress dialog and the tips can be shown.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler unitHandler = new Handler() {
		public void handleMessage(Message msg) {
			TipUtils.dismissProgressDialog();
			// A null list means the request or its parsing failed; an empty one means the server
			// has no units.
			if (unitList == null) {
				TipUtils.showToast(activity, R.string.net_error);
			} else if (unitList.size() == 0) {
				TipUtils.showToast(activity, R.string.no_unit_data);
			} else {
				showUnitDialog();
			}
		}
	};

	/** Finds the form's views under view and takes their clicks that open the pickers. */
	public GoodsForm(Activity activity, View view, int from_type) {
		this.activity = activity;
		this.from_type = from_type;
		nameEditText = view.findViewById(R.id.et_goods_name);
		classTextView = view.findViewById(R.id.tv_goods_class);
		priceEditText = view.findViewById(R.id.et_goods_price);
		unitTextView = view.findViewById(R.id.tv_goods_unit);
		numEditText = view.findViewById(R.id.et_goods_num);
		wayTextView = view.findViewById(R.id.tv_way);
		purposeGridView = view.findViewById(R.id.gv_goods_purpose);
		storyEditText = view.findViewById(R.id.et_goods_story);
		reworkEditText = view.findViewById(R.id.et_rework_detail);
		moneyEditText = view.findViewById(R.id.et_rework_money);
		cityTextView = view.findViewById(R.id.tv_city);
		phoneEditText = view.findViewById(R.id.et_phone);
		sureTextView = view.findViewById(R.id.tv_sure_publish);
		// The city picker listens on the ll_city row rather than on cityTextView; onClick's
		// default branch handles it.
		for (View picker : new View[] { classTextView, unitTextView, wayTextView, view.findViewById(R.id.ll_city) }) {
			picker.setOnClickListener(this);
		}
		// Every key starts as "", so get never returns null for a WAY_KEYS name and the way picker
		// never receives null extras.
		for (String key : WAY_KEYS) {
			way.put(key, "");
		}
	}

	/** @return the buying or delivery value under its OrderWayActivity name */
	public String get(String key) {
		// A name outside WAY_KEYS gives null.
		return way.get(key);
	}

	/** Sets a buying or delivery value under its OrderWayActivity name. */
	public void put(String key, String value) {
		// A null value is stored as "", so a reply that lacks a key clears it.
		way.put(key, notNull(value));
		if (key.equals("buy_type")) {
			// Only "0" shows the order label; any other value, "" included, shows the buy-now
			// label, though check() still rejects an empty buy_type.
			wayTextView.setText(way.get(key).equals("0") ? R.string.order : R.string.now_buy);
		}
	}

	public void setExpressWays(List<ExpressWayModel> list) {
		// A fresh list is built each time, so later changes to the caller's list do not reach the
		// form; a null list leaves it empty.
		checkExpressWayList = new ArrayList<ExpressWayModel>();
		if (list != null) {
			checkExpressWayList.addAll(list);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_goods_class:
			intent = new Intent(activity, ClassListActivity.class);
			// The seller sees each class with its rate.
			intent.putExtra("is_show_all", true);
			activity.startActivityForResult(intent, REQUEST_CLASS);
			break;
		case R.id.tv_goods_unit:
			// Once units have loaded, the dialog opens at once; otherwise they are fetched, and
			// the dialog opens when the handler sees a non-empty list.
			if (unitList != null && unitList.size() > 0) {
				showUnitDialog();
			} else {
				getUnitList();
			}
			break;
		case R.id.tv_way:
			intent = new Intent(activity, OrderWayActivity.class);
			// The picker gets the current values, so it opens on what was chosen before.
			for (String key : WAY_KEYS) {
				intent.putExtra(key, way.get(key));
			}
			intent.putExtra("list", checkExpressWayList);
			intent.putExtra("from_type", from_type);
			activity.startActivityForResult(intent, REQUEST_WAY);
			break;
		default:
			// Only the ll_city row reaches this branch, as the other listened views have their own
			// cases.
			activity.startActivityForResult(new Intent(activity, CityListActivity.class), REQUEST_CITY);
			break;
		}
	}

	/** Takes a picker's answer; the screen calls it from onActivityResult. */
	@SuppressWarnings("unchecked")
	public void onResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, or one that returns no data, changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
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
			// Every key is overwritten, so a key the picker leaves out becomes "" rather than
			// keeping its old value.
			for (String key : WAY_KEYS) {
				put(key, data.getStringExtra(key));
			}
			// The unchecked cast takes whatever list the picker put back; null leaves the express
			// ways empty.
			setExpressWays((List<ExpressWayModel>) data.getSerializableExtra("list"));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取计量单位列表
	 */
	private void getUnitList() {
		// The progress dialog stays up until unitHandler dismisses it, on success and on failure
		// alike.
		TipUtils.showProgressDialog(activity, R.string.loadding);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.getGoodsUnitList();
				// unitList is set before the message is sent, so the handler reads the new result.
				unitList = ModelUtils.getModelList("code", "result", GoodsUnitListModel.class, result, true);
				unitHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** The units in a dialog; a tap chooses one. */
	private void showUnitDialog() {
		final Dialog dialog = new Dialog(activity, R.style.albetia_dialog);
		View view = View.inflate(activity, R.layout.dialog_goods_unit_list, null);
		TextView titleTextView = view.findViewById(R.id.tv_title);
		ListView listView = view.findViewById(R.id.lv_goods_unit);
		titleTextView.setText(R.string.input_goods_unit);
		// The adapter is built on unitList itself, so a tapped position indexes the same entry in
		// onItemClick.
		listView.setAdapter(new GoodsUnitListAdapter(activity, unitList));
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
		// The dialog spans the screen less 30 dp; on a 1080 px wide screen at density 3, that is
		// 1080 - 90 = 990 px.
		params.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 30);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/** @return the ids of the checked purposes, comma-joined */
	private String getPurposeIds() {
		StringBuilder ids = new StringBuilder();
		// Without a purpose list, no ids are sent.
		if (allPurposeList == null) {
			return "";
		}
		// The grid holds child views only for visible cells, and child i shows adapter position
		// first + i, so a checked cell scrolled out of view is not counted.
		int first = purposeGridView.getFirstVisiblePosition();
		for (int i = 0; i < purposeGridView.getChildCount(); i++) {
			CheckBox checkBox = purposeGridView.getChildAt(i).findViewById(R.id.checkBox);
			int position = first + i;
			// A cell without a checkBox, or one past the end of allPurposeList, is skipped.
			if (checkBox != null && checkBox.isChecked() && position < allPurposeList.size()) {
				// A comma goes only between ids: checked cells at positions 0 and 2 with ids "4"
				// and "9" give "4,9".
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
	public boolean check() {
		// The order of the tests is the order in which tips appear: with both the name and the
		// city empty, only the name tip shows.
		int problem;
		if (TextUtils.isEmpty(text(nameEditText))) {
			problem = R.string.input_goods_name;
		} else if (TextUtils.isEmpty(class_id)) {
			problem = R.string.input_goods_class;
		} else if (TextUtils.isEmpty(text(priceEditText))) {
			problem = R.string.input_goods_price;
		} else if (TextUtils.isEmpty(unit_id)) {
			problem = R.string.input_goods_unit;
		} else if (TextUtils.isEmpty(text(numEditText))) {
			problem = R.string.input_goods_num;
		} else if (TextUtils.isEmpty(way.get("buy_type"))) {
			problem = R.string.input_order_way;
		} else if (allPurposeList != null && allPurposeList.size() > 0 && TextUtils.isEmpty(getPurposeIds())) {
			problem = R.string.input_purpose;
		} else if (!TextUtils.isEmpty(text(moneyEditText)) && TextUtils.isEmpty(text(reworkEditText))) {
			problem = R.string.input_rework;
		} else if (!TextUtils.isEmpty(text(reworkEditText)) && TextUtils.isEmpty(text(moneyEditText))) {
			problem = R.string.input_rework_money;
		} else if (TextUtils.isEmpty(city_id)) {
			problem = R.string.input_city;
		} else if (TextUtils.isEmpty(text(phoneEditText))) {
			problem = R.string.input_phone;
		} else {
			return true;
		}
		TipUtils.showToast(activity, problem);
		return false;
	}

	/**
	 * Sends the form on a worker thread: a new goods (id the user's) with its photos, which are
	 * made smaller first, by addgoodsinfo; else the fields of goods id by editgoodsinfo. The reply's
	 * code comes to the handler as message what, in arg1.
	 */
	public void send(final boolean isNew, final String id, final List<String> images, final Handler handler,
			final int what) {
		// All view text is read here, on the calling thread, before the worker starts, since views
		// are meant to be touched only from the UI thread.
		final String goods_name = text(nameEditText);
		final String goods_price = text(priceEditText);
		final String stock_num = text(numEditText);
		final String goods_detail = text(storyEditText);
		final String reprocess_server = text(reworkEditText);
		// An empty rework money is sent as "0".
		final String reprocess_fees = TextUtils.isEmpty(text(moneyEditText)) ? "0" : text(moneyEditText);
		final String telphone = text(phoneEditText);
		final String purpose_ids = getPurposeIds();
		// A copy of the way map, so put calls made while the request runs do not change what is
		// sent.
		final Map<String, String> v = new HashMap<String, String>(way);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String la = v.get("latitude"), lo = v.get("longitude"), result;
				if (isNew) {
					List<String> files = new ArrayList<String>();
					// Each photo is made smaller before upload. The file names carry the time and
					// the index, for example "publish_<millis>_0" and "publish_<millis>_1", so
					// photos of one send do not overwrite each other.
					for (int i = 0; i < images.size(); i++) {
						files.add(smaller(images.get(i), "publish_" + System.currentTimeMillis() + "_" + i));
					}
					// Without the seller's address, the goods take the phone's last location.
					if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo) || "0".equals(la)) {
						// "la" and "lo" are read from the stored user info.
						la = UserInfoUtils.getUserInfo(activity, "la");
						lo = UserInfoUtils.getUserInfo(activity, "lo");
					}
					// Empty coordinates go as "0"; the other way values go as stored, which is ""
					// when never set.
					result = GoodsDataManager.addGoodsInfo(v.get("logistics_free_fees"), v.get("send_start_fees"),
							v.get("country_logistics_fees"), v.get("city_logistics_fees"), v.get("logistics_fees"),
							v.get("logistics_content"), v.get("logistics_radius"), v.get("discount"), v.get("address"),
							v.get("express_id"), v.get("deposit"), v.get("end_time"), v.get("start_time"), city_id,
							orZero(la), orZero(lo), telphone, reprocess_fees, reprocess_server, goods_detail, purpose_ids,
							v.get("waiting_time"), v.get("buy_type"), stock_num, unit_id, goods_price, class_id, goods_name,
							id, files);
				} else {
					// An edit sends no photos: the file list here is always empty.
					result = GoodsDataManager.updateGoodsInfo(v.get("logistics_free_fees"), v.get("send_start_fees"),
							v.get("country_logistics_fees"), v.get("city_logistics_fees"), v.get("logistics_fees"),
							v.get("logistics_content"), v.get("logistics_radius"), v.get("discount"), v.get("address"),
							v.get("express_id"), v.get("deposit"), v.get("end_time"), v.get("start_time"), city_id,
							orZero(la), orZero(lo), telphone, reprocess_fees, reprocess_server, goods_detail, purpose_ids,
							v.get("waiting_time"), v.get("buy_type"), stock_num, unit_id, goods_price, class_id, goods_name,
							id, new ArrayList<String>());
				}
				// The reply is decoded when needed, its code is read by JsonParse.getResponceCode,
				// and that code is sent as arg1 of message what, with arg2 set to 0.
				handler.sendMessage(handler.obtainMessage(what, JsonParse.getResponceCode(readReply(result)), 0));
			}
		}).start();
	}

	/**
	 * @return a smaller copy of the photo, named name under the image cache, or the photo itself
	 *         when that fails
	 */
	public static String smaller(String path, String name) {
		// The cache folder is made if it is missing, so the smaller copy has somewhere to go.
		File dir = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String smallPath = ConstantParam.IMAGE_SAVE_CACHE + name + ".jpg";
		// On failure the caller gets the original path, so the upload still goes ahead with the
		// full-size photo.
		return ImageUtils.compressImageFile(path, smallPath, 300 * 1024, 800, 800) ? smallPath : path;
	}

	/**
	 * @return the reply as JSON; a reply Base64-coded as a whole (as updateuserimg answers) is
	 *         decoded first
	 */
	public static String readReply(String result) {
		// An empty reply, or one that already starts with "{" after trimming, is returned
		// unchanged.
		if (TextUtils.isEmpty(result) || result.trim().startsWith("{")) {
			return result;
		}
		try {
			String decoded = Base64Utils.decode(result.trim(), 2);
			// The decoded text is used only if it looks like a JSON object; otherwise, and when
			// decoding throws IllegalArgumentException, the raw reply is returned.
			return decoded.trim().startsWith("{") ? decoded : result;
		} catch (IllegalArgumentException e) {
			return result;
		}
	}

	/** Asks before leaving the form; yes finishes the screen. */
	public static void showExitDialog(final Activity activity, int msg) {
		DialogUtils.showOptionDialog(activity, activity.getString(msg), 0, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				// The dialog is dismissed before finish, so it is not left attached to the closing
				// screen.
				dialog.dismiss();
				activity.finish();
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
			}
		}, true);
	}

	private static String text(TextView textView) {
		// The text is trimmed, so a field of only spaces counts as empty in check() and is sent
		// without its outer spaces.
		return textView.getText().toString().trim();
	}

	public static String notNull(String value) {
		return value == null ? "" : value;
	}

	private static String orZero(String value) {
		// Turns a missing coordinate into "0".
		return TextUtils.isEmpty(value) ? "0" : value;
	}
}
