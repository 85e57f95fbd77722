/*
 * Fills the form from the Intent extras, then loads all delivery ways on a worker thread. When the
 * handler gets GET_EXPRESS_LIST on the main thread, it fills the grid, presetting the ways passed
 * in as list. Checking or unchecking a way's box leaves only the setting panels of the checked
 * ways on screen, keyed by express id. Saving reads the checked rows, validates them in checkInfo
 * and returns getResultIntent, which uses the same extra keys the form was opened with. The map
 * picker updates the pickup address and its coordinates through onActivityResult.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.ExpressWayListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.model.ExpressWayModel;
import com.albetia.smalltrade.utils.DateTimePickDialogUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 购买方式: the buying type of a goods (buy now, or reserve with a deposit within a start and an
 * end time), its waiting time and its delivery ways with their settings. It is started with the
 * current values as extras and gives them back the same way with RESULT_OK. from_type 1 shows
 * the values only.
 */
public class OrderWayActivity extends BaseDataActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/** Express ids of the delivery ways, as ExpressWayModel numbers them. */
	private static final String WAY_SELF = "1", WAY_FREE = "2", WAY_CITY = "3", WAY_COUNTRY = "4";
	/**
	 * The what of the message getExpressList sends; it decides which first-load state
	 * BaseDataActivity shows.
	 */
	private final int GET_EXPRESS_LIST = 1;

	private RadioButton orderRadioButton, nowBuyRadioButton;
	private LinearLayout orderTimeLayout, orderMoneyLayout;
	private TextView beginTimeTextView, endTimeTextView, orderHintTextView;
	private EditText waitTimeEditText, orderMoneyEditText;
	private AtMostGridView expressGridView;
	private LinearLayout selfTakeLayout, takeAddressLayout, countrySendLayout, citySendLayout, freeSendLayout;
	private TextView addressTextView, saveTextView;
	private EditText favorableEditText, countryEditText, cityEditText, sendRangeEditText, sendExplainEditText,
			sendMoneyEditText, beginMoneyEditText, freeSendEditText;

	/** All express ways (the expresslist reply) and the ones the goods had when opened. */
	private List<ExpressWayModel> allExpressList;
	private List<ExpressWayModel> checkExpressList;
	/** Coordinates of the pickup address, kept as strings. */
	private String la = "0", lo = "0";
	/** 1: the values are shown only. */
	private int from_type = 0;
	/**
	 * The current time in the pickers' format, which each date dialog opens on; it is set once in
	 * initValues.
	 */
	private String initDateTime = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_EXPRESS_LIST:
				// null means the reply did not parse; an empty list shows the no-data state, and
				// only a non-empty list fills the grid.
				if (allExpressList == null) {
					onFirstLoadDataFailed();
				} else if (allExpressList.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					setExpressAdapter();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_order_way, null);
		orderRadioButton = getView(view, R.id.rb_order);
		orderTimeLayout = getView(view, R.id.ll_order_time);
		beginTimeTextView = getView(view, R.id.tv_begin_time);
		endTimeTextView = getView(view, R.id.tv_end_time);
		orderHintTextView = getView(view, R.id.tv_order_invisible);
		nowBuyRadioButton = getView(view, R.id.rb_now_buy);
		waitTimeEditText = getView(view, R.id.et_wait_time);
		orderMoneyLayout = getView(view, R.id.ll_order_money);
		orderMoneyEditText = getView(view, R.id.et_order_money);
		expressGridView = getView(view, R.id.gv_express_way);
		selfTakeLayout = getView(view, R.id.ll_self_take);
		takeAddressLayout = getView(view, R.id.ll_take_address);
		addressTextView = getView(view, R.id.tv_self_take_address);
		favorableEditText = getView(view, R.id.et_self_take_favorable);
		countrySendLayout = getView(view, R.id.ll_country_send);
		countryEditText = getView(view, R.id.et_country_send_money);
		citySendLayout = getView(view, R.id.ll_city_send);
		cityEditText = getView(view, R.id.et_city_send_money);
		freeSendLayout = getView(view, R.id.ll_free_send);
		sendRangeEditText = getView(view, R.id.et_send_range);
		sendExplainEditText = getView(view, R.id.et_send_explain);
		sendMoneyEditText = getView(view, R.id.et_send_money);
		beginMoneyEditText = getView(view, R.id.et_begin_send_mopney);
		freeSendEditText = getView(view, R.id.et_free_send_money);
		saveTextView = getView(view, R.id.tv_save);
		addViewToContainer(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.order_title);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
		initDateTime = sdf.format(Calendar.getInstance().getTime());
		Intent intent = getIntent();
		from_type = intent.getIntExtra("from_type", 0);
		// Extras are often absent, so each text goes through notNull, and setBuyType chooses
		// neither type for a null buy_type.
		setBuyType(intent.getStringExtra("buy_type"));
		beginTimeTextView.setText(notNull(intent.getStringExtra("start_time")));
		endTimeTextView.setText(notNull(intent.getStringExtra("end_time")));
		waitTimeEditText.setText(notNull(intent.getStringExtra("waiting_time")));
		orderMoneyEditText.setText(notNull(intent.getStringExtra("deposit")));
		addressTextView.setText(notNull(intent.getStringExtra("address")));
		favorableEditText.setText(notNull(intent.getStringExtra("discount")));
		cityEditText.setText(notNull(intent.getStringExtra("city_logistics_fees")));
		countryEditText.setText(notNull(intent.getStringExtra("country_logistics_fees")));
		sendExplainEditText.setText(notNull(intent.getStringExtra("logistics_content")));
		sendRangeEditText.setText(notNull(intent.getStringExtra("logistics_radius")));
		sendMoneyEditText.setText(notNull(intent.getStringExtra("logistics_fees")));
		beginMoneyEditText.setText(notNull(intent.getStringExtra("send_start_fees")));
		freeSendEditText.setText(notNull(intent.getStringExtra("logistics_free_fees")));
		// A missing or empty coordinate keeps the "0" default.
		if (!TextUtils.isEmpty(intent.getStringExtra("latitude"))) {
			la = intent.getStringExtra("latitude");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("longitude"))) {
			lo = intent.getStringExtra("longitude");
		}
		// A caller that sends no list gets an empty one, which both showSendLayouts here and
		// setExpressAdapter rely on.
		checkExpressList = (List<ExpressWayModel>) intent.getSerializableExtra("list");
		if (checkExpressList == null) {
			checkExpressList = new ArrayList<ExpressWayModel>();
		}
		// The panels follow the ways passed in until the grid loads and its boxes change.
		showSendLayouts(checkedIds(checkExpressList));
		if (from_type == 1) {
			// Shown only: nothing can be changed or saved.
			orderRadioButton.setEnabled(false);
			nowBuyRadioButton.setEnabled(false);
			waitTimeEditText.setEnabled(false);
			orderMoneyEditText.setEnabled(false);
			favorableEditText.setEnabled(false);
			cityEditText.setEnabled(false);
			countryEditText.setEnabled(false);
			sendExplainEditText.setEnabled(false);
			sendRangeEditText.setEnabled(false);
			sendMoneyEditText.setEnabled(false);
			beginMoneyEditText.setEnabled(false);
			freeSendEditText.setEnabled(false);
			saveTextView.setVisibility(View.GONE);
		}
		// Loaded in both modes, because a form that is only shown still lists its ways.
		getExpressList();
	}

	@Override
	protected void initListeners() {
		// When the form is only shown, no click or check listener is attached, so the form stays
		// as it was passed in.
		if (from_type == 1) {
			return;
		}
		orderRadioButton.setOnClickListener(this);
		nowBuyRadioButton.setOnClickListener(this);
		beginTimeTextView.setOnClickListener(this);
		endTimeTextView.setOnClickListener(this);
		takeAddressLayout.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
		// Each way's check box is wired as the grid adds its row.
		expressGridView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				CheckBox checkBox = child.findViewById(R.id.checkBox);
				// Rows without a box are skipped.
				if (checkBox != null) {
					checkBox.setOnCheckedChangeListener(OrderWayActivity.this);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Loads the list again; the new reply replaces allExpressList.
		getExpressList();
	}

	/**
	 * 获取快递方式列表
	 */
	private void getExpressList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GoodsDataManager.expressList();
				Log.i("chh", "express list result===" + result);
				// Assigned on the worker thread; the handler reads it only after the message
				// arrives.
				allExpressList = ModelUtils.getModelList("code", "result", ExpressWayModel.class, result, true);
				handler.sendEmptyMessage(GET_EXPRESS_LIST);
			}
		}).start();
	}

	private void setExpressAdapter() {
		ExpressWayListAdapter adapter;
		// With no ways passed in, the adapter is built from the full list alone.
		if (checkExpressList.size() == 0) {
			adapter = new ExpressWayListAdapter(context, allExpressList);
		} else {
			// The ways the goods has are preset; they can be changed unless the values are only
			// shown.
			adapter = new ExpressWayListAdapter(context, allExpressList, checkExpressList, from_type != 1);
		}
		expressGridView.setAdapter(adapter);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked set is read afresh from the grid on each change rather than tracked, so the
		// panels match the boxes on screen.
		showSendLayouts(checkedIds(getCheckedWays()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_order:
			// "0" means reserve and "1" means buy now, the same codes getResultIntent writes.
			setBuyType("0");
			break;
		case R.id.rb_now_buy:
			setBuyType("1");
			break;
		case R.id.tv_begin_time:
			// The picked time goes into the text view, which is where checkInfo and
			// getResultIntent read it from.
			new DateTimePickDialogUtils(this, initDateTime).dateTimePicKDialog(beginTimeTextView, "");
			break;
		case R.id.tv_end_time:
			new DateTimePickDialogUtils(this, initDateTime).dateTimePicKDialog(endTimeTextView, "");
			break;
		case R.id.ll_take_address:
			Intent intent = new Intent(context, MapAddressActivity.class);
			intent.putExtra("address", addressTextView.getText().toString().trim());
			// Request code 0 ties the answer to the branch in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_save:
			List<ExpressWayModel> checkedList = getCheckedWays();
			if (checkInfo(checkedList)) {
				setResult(RESULT_OK, getResultIntent(checkedList));
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the choice of buying type: "0" reserve (with times and deposit), "1" buy now; anything
	 * else chooses neither.
	 */
	private void setBuyType(String buy_type) {
		boolean isOrder = "0".equals(buy_type);
		orderRadioButton.setChecked(isOrder);
		// Both buttons are set, so choosing one type unchecks the other; a null or unknown type
		// leaves both unchecked, which checkInfo rejects.
		nowBuyRadioButton.setChecked("1".equals(buy_type));
		orderTimeLayout.setVisibility(isOrder ? View.VISIBLE : View.GONE);
		orderHintTextView.setVisibility(isOrder ? View.VISIBLE : View.GONE);
		orderMoneyLayout.setVisibility(isOrder ? View.VISIBLE : View.GONE);
	}

	/** @return the ways whose boxes are checked, read from the grid's rows */
	private List<ExpressWayModel> getCheckedWays() {
		List<ExpressWayModel> checkedList = new ArrayList<ExpressWayModel>();
		if (allExpressList == null) {
			return checkedList;
		}
		// The grid's children are its laid-out rows, so child i is list position first + i; for
		// example, first 0 with three rows maps to positions 0, 1 and 2.
		int first = expressGridView.getFirstVisiblePosition();
		for (int i = 0; i < expressGridView.getChildCount(); i++) {
			CheckBox checkBox = expressGridView.getChildAt(i).findViewById(R.id.checkBox);
			int position = first + i;
			// The bound on position keeps a row that lies past the list from throwing.
			if (checkBox != null && checkBox.isChecked() && position < allExpressList.size()) {
				ExpressWayModel model = allExpressList.get(position);
				// The flag is set on the model held in allExpressList itself, so it travels with
				// the list extra.
				model.setIs_choose("1");
				checkedList.add(model);
			}
		}
		return checkedList;
	}

	/**
	 * Ids in list order, with duplicates kept; the callers only use contains().
	 */
	private static List<String> checkedIds(List<ExpressWayModel> ways) {
		List<String> ids = new ArrayList<String>();
		for (ExpressWayModel way : ways) {
			ids.add(way.getExpress_id());
		}
		return ids;
	}

	/** Shows the settings of the chosen delivery ways only. */
	private void showSendLayouts(List<String> ids) {
		// For example, ids ["1", "4"] show the pickup and country panels and hide the free and
		// city ones.
		selfTakeLayout.setVisibility(ids.contains(WAY_SELF) ? View.VISIBLE : View.GONE);
		freeSendLayout.setVisibility(ids.contains(WAY_FREE) ? View.VISIBLE : View.GONE);
		citySendLayout.setVisibility(ids.contains(WAY_CITY) ? View.VISIBLE : View.GONE);
		countrySendLayout.setVisibility(ids.contains(WAY_COUNTRY) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Checks the form in order and shows only the first problem: the buying type, for a
	 * reservation its times (the end after the start) and deposit, the waiting time, at least one
	 * delivery way, and the settings each chosen way needs.
	 */
	private boolean checkInfo(List<ExpressWayModel> checkedList) {
		List<String> ids = checkedIds(checkedList);
		if (!orderRadioButton.isChecked() && !nowBuyRadioButton.isChecked()) {
			showToast(R.string.input_order_way);
		} else if (orderRadioButton.isChecked() && !isTimeRange(text(beginTimeTextView), text(endTimeTextView))) {
			showToast(R.string.input_date);
		} else if (orderRadioButton.isChecked() && TextUtils.isEmpty(text(orderMoneyEditText))) {
			showToast(R.string.input_goods_setting);
		} else if (TextUtils.isEmpty(text(waitTimeEditText))) {
			showToast(R.string.input_wait_time);
		} else if (ids.size() == 0) {
			showToast(R.string.select_send_way);
		} else if (ids.contains(WAY_SELF) && TextUtils.isEmpty(text(addressTextView))) {
			showToast(R.string.input_self_take_address);
		} else if (ids.contains(WAY_COUNTRY) && TextUtils.isEmpty(text(countryEditText))) {
			showToast(R.string.input_country_send_money);
		} else if (ids.contains(WAY_CITY) && TextUtils.isEmpty(text(cityEditText))) {
			showToast(R.string.input_city_send_money);
		} else if (ids.contains(WAY_FREE) && TextUtils.isEmpty(text(sendRangeEditText))) {
			showToast(R.string.input_send_range);
		} else if (ids.contains(WAY_FREE) && text(sendRangeEditText).equals("0")) {
			showToast(R.string.empty_send_range);
		} else if (ids.contains(WAY_FREE) && TextUtils.isEmpty(text(sendMoneyEditText))) {
			showToast(R.string.input_send_money);
		} else if (ids.contains(WAY_FREE) && TextUtils.isEmpty(text(beginMoneyEditText))) {
			showToast(R.string.input_begin_send_moeny);
		} else if (ids.contains(WAY_FREE) && TextUtils.isEmpty(text(freeSendEditText))) {
			showToast(R.string.input_free_send_money);
		} else {
			return true;
		}
		return false;
	}

	/** @return true when both times are set and the end lies after the start */
	private static boolean isTimeRange(String start_time, String end_time) {
		// Both texts must match this pattern. A parse failure, empty text included, lands in the
		// catch and counts as no range, and because after is strict, equal times fail too.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date start = sdf.parse(start_time);
			Date end = sdf.parse(end_time);
			return end.after(start);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The values as the callers read them: a buy-now goods has no times and no deposit; the
	 * chosen ways go as list, their ids and names also comma-joined.
	 */
	private Intent getResultIntent(List<ExpressWayModel> checkedList) {
		boolean isOrder = orderRadioButton.isChecked();
		StringBuilder express_id = new StringBuilder();
		StringBuilder express_name = new StringBuilder();
		for (ExpressWayModel way : checkedList) {
			// The separator goes only between items: ids "1" then "3" give "1,3", and a single way
			// gives "1" with no comma.
			if (express_id.length() > 0) {
				express_id.append(",");
				express_name.append(",");
			}
			express_id.append(way.getExpress_id());
			express_name.append(way.getExpress_name());
		}
		Intent data = new Intent();
		data.putExtra("buy_type", isOrder ? "0" : "1");
		data.putExtra("start_time", isOrder ? text(beginTimeTextView) : "");
		data.putExtra("end_time", isOrder ? text(endTimeTextView) : "");
		// Buy now sends deposit "0" and empty times, whatever the hidden fields still hold.
		data.putExtra("deposit", isOrder ? text(orderMoneyEditText) : "0");
		data.putExtra("waiting_time", text(waitTimeEditText));
		data.putExtra("express_id", express_id.toString());
		data.putExtra("express_name", express_name.toString());
		// The settings of every way go back, even for ways that are not chosen.
		data.putExtra("address", text(addressTextView));
		data.putExtra("latitude", la);
		data.putExtra("longitude", lo);
		data.putExtra("discount", text(favorableEditText));
		data.putExtra("city_logistics_fees", text(cityEditText));
		data.putExtra("country_logistics_fees", text(countryEditText));
		data.putExtra("logistics_content", text(sendExplainEditText));
		data.putExtra("logistics_radius", text(sendRangeEditText));
		data.putExtra("logistics_fees", text(sendMoneyEditText));
		data.putExtra("send_start_fees", text(beginMoneyEditText));
		data.putExtra("logistics_free_fees", text(freeSendEditText));
		// The copy gives the extra an ArrayList type, so the Serializable overload of putExtra
		// applies.
		data.putExtra("list", new ArrayList<ExpressWayModel>(checkedList));
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the map picker; a missing or non-positive coordinate keeps the old one.
		if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
			// The address is taken even when the coordinates are not.
			addressTextView.setText(data.getStringExtra("address"));
			if (data.getDoubleExtra("la", 0) > 0) {
				la = String.valueOf(data.getDoubleExtra("la", 0));
			}
			if (data.getDoubleExtra("lo", 0) > 0) {
				lo = String.valueOf(data.getDoubleExtra("lo", 0));
			}
		}
	}

	private static String text(TextView textView) {
		return textView.getText().toString().trim();
	}

	private static String notNull(String value) {
		// Turns an absent extra into empty text for setText.
		return value == null ? "" : value;
	}
}
