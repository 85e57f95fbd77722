/*
 * Builds the order-confirmation screen for one GoodsDetailsModel passed in the intent, showing a
 * reservation layout when the buy type is "0" and a sale layout otherwise. The quantity buttons,
 * the quantity field, the processing toggles and the delivery-way choice each lead into
 * getTotalMoney. That method reads the displayed subtotal and fee texts back, works out the
 * payable amount, and stores logistics_fees, total_fees and is_start_send as shared state. The
 * sale path loads the default address on a worker thread, and the address, memo and reminder
 * sub-screens return through onActivityResult. Submitting checks the stored fields and posts them
 * from a worker thread, and the handler then opens the payment screen with the amount that fits
 * the buy type.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.SendWayListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.DeliveryAddressListModel;
import com.albetia.smalltrade.model.GoodsDetailsModel;
import com.albetia.smalltrade.model.SendWayModel;
import com.albetia.smalltrade.utils.DateTimePickDialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 提交订单
 */
public class AddOrderActivity extends BaseDataActivity implements View.OnClickListener, SendWayListAdapter.SendWayScreen {
	/**
	 * Message codes for the handler, sent by the two worker threads; the startActivityForResult
	 * request codes 0, 1 and 2 are separate literals.
	 */
	private static final int ADD_ORDER = 0, GET_DEFAULT_ADDRESS = 1;
	private TextView nameTextView, priceTextView,cutTextView,addTextView,allTextView,orderTextView,addressTextView;
	private EditText numEditText;
	private LinearLayout saleLinearLayout,addressLinearLayout,timeLinearLayout,reprocessLinearLayout,r_reprocessLinearLayout,memoLayout;
	private TextView timeTextView,lineTextView,reprocessTextView,memoTextView,totalTextView,r_addressTextView,r_dateTextView,r_depositTextView,r_totalTextView,r_memoTextView,r_lineTextView,r_reprocessTextView;
	private LinearLayout reserveLinearLayout,r_memoLayout,r_dateLinearLayout;
	private RadioButton radioButton,r_radioButton;
	private AtMostGridView sendGridView,r_sendGridView;
	private TextView sendTextView,r_sendTextView;
	private SendWayListAdapter sendAdapter;
	private GoodsDetailsModel model;
	private DeliveryAddressListModel addressModel;
	/**
	 * Request values collected before submit. address_id stays empty until the sale path gets a
	 * default or picked address, and it is forced to "0" for reservations. remind_time keeps "0"
	 * and appointment_time stays empty on the path that does not set them. An empty send_id means
	 * no delivery way has been chosen, and that blocks submission.
	 */
	private String address_id = "",remind_time="0",appointment_time="",reprocess_fees="0",logistics_fees="0",total_fees="",memo="",send_id = "";
	/**
	 * Shared by both layouts' processing toggles; it starts true and is then set from the
	 * "is_reprocess" intent extra in setValueBySale or setValueByReserve.
	 */
	private boolean is_reprocess = true;
	/**
	 * Express ids compared with each SendWayModel's getExpress_id: ids 1 and 2 carry no delivery
	 * fee, 3 uses the model's city fee, and any other id uses the country fee.
	 */
	private static final String SEND_SELF ="1",SEND_FREE="2",SEND_CITY="3";
	/**
	 * Current time as text, set at the end of initValues and handed to the date-time picker as its
	 * starting value.
	 */
	private String initDateTime = "";
	/**
	 * Whether goods plus processing reaches the model's minimum order amount; every getTotalMoney
	 * call recomputes it, and it is the last check before submit.
	 */
	private boolean is_start_send = true;
	@Override
	protected void initView() {
		// Views for both layouts are looked up together so either one can be shown; initValues
		// hides the unused one.
		View contentView = View.inflate(context, R.layout.activity_order, null);
		nameTextView = getView(contentView, R.id.tv_order_name);
		priceTextView = getView(contentView, R.id.tv_order_goods_price);
		cutTextView = getView(contentView, R.id.tv_order_cut);
		addTextView = getView(contentView, R.id.tv_order_add);
		numEditText = getView(contentView, R.id.et_order_num);
		allTextView = getView(contentView, R.id.tv_order_all);
		orderTextView = getView(contentView, R.id.tv_order);
		//销售模块
		saleLinearLayout = getView(contentView, R.id.ll_order);
		addressLinearLayout  = getView(contentView, R.id.ll_order_address);
		addressTextView = getView(contentView, R.id.tv_order_address);
		timeLinearLayout = getView(contentView, R.id.ll_order_hint_time);
		timeTextView = getView(contentView, R.id.tv_order_hint);
		reprocessLinearLayout = getView(contentView, R.id.ll_order_reprocess);
		lineTextView = getView(contentView, R.id.tv_order_reprocess_line);
		reprocessTextView = getView(contentView, R.id.tv_order_reprocess);
		radioButton = getView(contentView, R.id.rb_order_process);
		sendGridView = getView(contentView, R.id.gv_goods_send);
		sendTextView = getView(contentView, R.id.tv_order_send_fees);
		memoTextView = getView(contentView, R.id.tv_order_send_memo);
		memoLayout = getView(contentView, R.id.ll_order_memo);
		totalTextView = getView(contentView, R.id.tv_order_total_money);
		//预定模块
		reserveLinearLayout = getView(contentView, R.id.ll_order_reserve);
		r_addressTextView = getView(contentView, R.id.tv_order_reserve_address);
		r_reprocessLinearLayout = getView(contentView, R.id.ll_order_reserve_repocess);
		r_sendGridView = getView(contentView, R.id.gv_goods_reserve_send);
		r_sendTextView = getView(contentView, R.id.tv_order_reserve_send_fees);
		r_lineTextView = getView(contentView, R.id.tv_order_reserve_reprocess_line);
		r_reprocessTextView = getView(contentView, R.id.tv_order_reserve_reprocess);
		r_radioButton = getView(contentView, R.id.rb_order_reserve_reprocess);
		r_dateLinearLayout = getView(contentView, R.id.ll_order_reserve_date);
		r_dateTextView = getView(contentView, R.id.tv_order_reserve_time);
		r_memoTextView = getView(contentView, R.id.tv_order_reserve_memo);
		r_memoLayout = getView(contentView, R.id.ll_order_reserve_memo);
		r_totalTextView = getView(contentView, R.id.tv_order_reserve_total_money);
		r_depositTextView = getView(contentView, R.id.tv_order_reserve_deposit);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		// The model extra is required, since every later calculation reads prices, stock and buy
		// type from it.
		model = (GoodsDetailsModel) getIntent().getSerializableExtra("model");
		// Runs before either layout is filled because getTotalMoney parses the subtotal text
		// written here.
		setTopValue();
		// Buy type "0" selects the reservation layout; any other value selects the sale layout.
		if (model.getBuy_type().equals("0")) {
			//预定
			titleBaseTextView.setText(R.string.order_reserve);
			reserveLinearLayout.setVisibility(View.VISIBLE);
			saleLinearLayout.setVisibility(View.GONE);
			setValueByReserve();
			// Reservations need no server load, so the first-load callback fires at once; the sale
			// path fires it from the handler once the default address result arrives.
			onFirstLoadSuccess();
		}else {
			//销售
			getDefaultAddress();
			titleBaseTextView.setText(R.string.order_sale);
			reserveLinearLayout.setVisibility(View.GONE);
			saleLinearLayout.setVisibility(View.VISIBLE);
			setValueBySale();
		}
		// Formats the current moment in a year-month-day hour:minute pattern, which becomes the
		// picker's initial value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	    Calendar calendar = Calendar.getInstance();
	    initDateTime = sdf.format(calendar.getTime());
	}
	
	@Override
	protected void initListeners() {
		cutTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		addressLinearLayout.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		memoLayout.setOnClickListener(this);
		r_memoLayout.setOnClickListener(this);
		r_dateLinearLayout.setOnClickListener(this);
		radioButton.setOnClickListener(this);
		r_radioButton.setOnClickListener(this);
		timeLinearLayout.setOnClickListener(this);
		numEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text counts as quantity 0, so clearing the field shows a subtotal of 0.0.
				String numString = numEditText.getText().toString().trim();
				int num = 0;
				if (!TextUtils.isEmpty(numString)) {
					num = Integer.valueOf(numEditText.getText().toString().trim());
				}
				// Stock is parsed on every change. A quantity above stock only shows a warning and
				// leaves the previous totals on screen; the field itself is not altered.
				int stock_num = Integer.valueOf(model.getStock_num());
				if (num > stock_num) {
					TipUtils.showToast(context, R.string.order_num_over);
				}else {
					// setText in the plus and minus handlers also fires this watcher, so such
					// clicks recompute the totals twice with the same number.
					getAllMoney(num+"");
					getTotalMoney();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_cut://减法
			int cut = 0;
			if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
				cut = Integer.valueOf(numEditText.getText().toString().trim());
			}
			// Minus decrements only values above 1: "5" becomes 4, "1" stays 1, and an empty field
			// becomes "0".
			if (cut > 1) {
				cut = cut - 1;
			}
			numEditText.setText(cut+"");
			getAllMoney(cut+"");
			getTotalMoney();
			break;
		case R.id.tv_order_add://加法
			int add = 0;
			if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
				add = Integer.valueOf(numEditText.getText().toString().trim());
			}
			// Plus increments only while below stock. With stock 3, "2" becomes 3, and a further
			// press shows the over-stock warning and keeps 3.
			int count = Integer.valueOf(model.getStock_num());
			if (add < count) {
				add = add +1;
				numEditText.setText(add+"");
			}else {
				TipUtils.showToast(context, R.string.order_num_over);
			}
			getAllMoney(add+"");
			getTotalMoney();
			break;
		case R.id.ll_order_address://选择地址
			Intent intent0 = new Intent(context, DeliveryAddressListActivity.class);
			intent0.putExtra("order", true);
			// Request code 0; onActivityResult reads the chosen address id and address text back.
			startActivityForResult(intent0, 0);
			break;
		case R.id.ll_order_memo://备注
			Intent intent1 = new Intent(context, NoticeInfoEditActivity.class);
			// Request code 1 is shared with the reservation memo below; onActivityResult writes
			// the memo into whichever layout is shown.
			intent1.putExtra("type", "memo");
			startActivityForResult(intent1, 1);
			break;
		case R.id.ll_order_hint_time://时间提示
			Intent intent2 = new Intent(context, NoticeInfoEditActivity.class);
			intent2.putExtra("type", "time");
			// Request code 2 returns the reminder text into timeTextView, which submission
			// compares against the placeholder.
			startActivityForResult(intent2, 2);
			break;
		case R.id.rb_order_process://销售模块是否加工
			// Flips the shared flag and the checked state by hand, then recomputes so the
			// processing fee is added to or dropped from the total.
			if (is_reprocess) {
				radioButton.setChecked(false);
				is_reprocess = false;
				getTotalMoney();
			}else {
				radioButton.setChecked(true);
				is_reprocess = true;
				getTotalMoney();
			}
			break;
		case R.id.rb_order_reserve_reprocess://预定模块是否加工
			if (is_reprocess) {
				r_radioButton.setChecked(false);
				is_reprocess = false;
				getTotalMoney();
			}else {
				r_radioButton.setChecked(true);
				is_reprocess = true;
				getTotalMoney();
			}
			break;
		case R.id.ll_order_reserve_date://预约时间
			// The picker writes the chosen time into r_dateTextView, which submission reads as
			// appointment_time.
			DateTimePickDialogUtils dateTimePicKDialog = new DateTimePickDialogUtils(this,initDateTime);
			dateTimePicKDialog.dateTimePicKDialog(r_dateTextView,"");
			break;
		case R.id.ll_order_reserve_memo://预约模块备注
			Intent i = new Intent(context, NoticeInfoEditActivity.class);
			i.putExtra("type", "memo");
			startActivityForResult(i, 1);
			break;
		case R.id.tv_order://提交
			// The processing fee is copied into the request field while processing is selected,
			// and "0" goes in its place once it is turned off.
			if (is_reprocess) {
				reprocess_fees = model.getReprocess_fees();
			} else {
				reprocess_fees = "0";
			}
			// Checks run in order: delivery way, then the per-layout time and address checks, then
			// the minimum order amount. Each failure shows one toast and stops before addOrder.
			if (send_id.equals("")) {
				TipUtils.showToast(context, R.string.select_send_way);
			}else {
				if (model.getBuy_type().equals("0")) {
					//预定
					address_id = "0";
					appointment_time = r_dateTextView.getText().toString().trim();
					if (TextUtils.isEmpty(appointment_time)) {
						TipUtils.showToast(context, R.string.order_reserve_time_select);
						break;
					}
				}else {
					//销售
					remind_time = timeTextView.getText().toString().trim();
					// Reminder text still equal to its placeholder string means no time was
					// picked.
					if (remind_time.equals(getString(R.string.order_hint_time))) {
						TipUtils.showToast(context, R.string.order_hint_time);
						break;
					}
					if (TextUtils.isEmpty(address_id)) {
						TipUtils.showToast(context, R.string.select_address);
						break;
					}
				}
				// is_start_send comes from the last getTotalMoney run, so this check matches the
				// totals currently shown.
				if (!is_start_send) {
					TipUtils.showToast(context, R.string.stare_send_no);
					break;
				}
				addOrder();
			}
			break;
		default:
			break;
		}
	}
	/**设置顶部信息*/
	private void setTopValue() {
		nameTextView.setText(model.getGoods_name());
		// Price is shown with one decimal, and the subtotal starts equal to one unit because the
		// quantity starts at "1".
		priceTextView.setText(String.format(getString(R.string.order_goods_price), getDecimalFormat(model.getGoods_price())));
		numEditText.setText("1");
		allTextView.setText(String.format(getString(R.string.order_goods_price), getDecimalFormat(model.getGoods_price())));

	}
	/**设置销售模块*/
	private void setValueBySale() {
		// This local reprocess_fees shadows the field of the same name and only decides whether
		// the processing row shows; an empty or zero fee hides the row and its divider line.
		float reprocess_fees = 0f;
		if (!TextUtils.isEmpty(model.getReprocess_fees())) {
			reprocess_fees = Float.valueOf(model.getReprocess_fees());
		}
		if (reprocess_fees <= 0) {
			reprocessLinearLayout.setVisibility(View.GONE);
			lineTextView.setVisibility(View.GONE);
		}else {
			reprocessTextView.setText(String.format(getString(R.string.order_goods_price), model.getReprocess_fees()));
		}
		List<SendWayModel> sendList = model.getGoodsexpresslist();
		// With exactly one delivery way, that way is preselected and its fee shown, so send_id is
		// set without a tap. With several ways, all start unselected and send_id stays empty until
		// changeSendState runs.
		if (sendList != null && sendList.size() > 0) {
			if(sendList.size()==1){
				sendList.get(0).setIs_choose("1");
				send_id = sendList.get(0).getExpress_id();
				if (TextUtils.isEmpty(send_id) || send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
					sendTextView.setText("0元");
				}else if (send_id.equals(SEND_CITY)) {
					sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
				}else {
					sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
				}
			}else {
				for (int i = 0; i < sendList.size(); i++) {
					sendList.get(i).setIs_choose("0");
				}
				sendTextView.setText("0元");
			}
			sendAdapter = new SendWayListAdapter(this, sendList);
			sendGridView.setAdapter(sendAdapter);
		}
		// The intent may preset processing off; if the extra is absent, processing starts on.
		if (getIntent().getBooleanExtra("is_reprocess", true)) {
			radioButton.setChecked(true);
			is_reprocess = true;
		}else {
			radioButton.setChecked(false);
			is_reprocess = false;
		}
		// Fills the total text and is_start_send for the starting quantity.
		getTotalMoney();
	}
	/**设置预定模块*/
	private void setValueByReserve() {
		// Mirrors setValueBySale for the reservation views, and also shows the model's own address
		// and deposit, since there is no address picker here.
		float reprocess_fees = 0f;
		if (!TextUtils.isEmpty(model.getReprocess_fees())) {
			reprocess_fees = Float.valueOf(model.getReprocess_fees());
		}
		if (reprocess_fees <= 0) {
			r_reprocessLinearLayout.setVisibility(View.GONE);
			r_lineTextView.setVisibility(View.GONE);
		}else {
			r_reprocessTextView.setText(String.format(getString(R.string.order_goods_price), model.getReprocess_fees()));
		}
		r_addressTextView.setText(model.getAddress());
		r_depositTextView.setText(String.format(getString(R.string.order_goods_price), model.getDeposit()));
		if (getIntent().getBooleanExtra("is_reprocess", true)) {
			r_radioButton.setChecked(true);
			is_reprocess = true;
		}else {
			r_radioButton.setChecked(false);
			is_reprocess = false;
		}
		List<SendWayModel> sendList = model.getGoodsexpresslist();
		if (sendList != null && sendList.size() > 0) {
			if(sendList.size()==1){
				sendList.get(0).setIs_choose("1");
				send_id = sendList.get(0).getExpress_id();
				if (TextUtils.isEmpty(send_id) || send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
					r_sendTextView.setText("0元");
				}else if (send_id.equals(SEND_CITY)) {
					r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
				}else {
					r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
				}
			}else {
				for (int i = 0; i < sendList.size(); i++) {
					sendList.get(i).setIs_choose("0");
				}
				r_sendTextView.setText("0元");
			}
			sendAdapter = new SendWayListAdapter(this, sendList);
			r_sendGridView.setAdapter(sendAdapter);
		}
		getTotalMoney();
	}
	/**计算商品总价格*/
	private void getAllMoney(String num) {
		// Unit price times quantity as floats, formatted to one decimal: price 12.5 and quantity
		// "3" give "37.5". The text written here is what getTotalMoney later parses.
		float all = Float.valueOf(model.getGoods_price()) * Float.valueOf(num);
		DecimalFormat df = new DecimalFormat("#0.0");
		String money = String.valueOf(df.format(all));
		allTextView.setText(String.format(getString(R.string.order_goods_price), money));
	}
	/**设置总价*/
	private void getTotalMoney() {
		float send=0,reprocess=0,start_fees=0,free_fees=0;
		String all_money = allTextView.getText().toString().trim();
		// The subtotal is read back from allTextView rather than recomputed, with its last
		// character dropped. The text must therefore end in one unit character, as "0元" does, for
		// the parse to work.
		float all = Float.valueOf(all_money.substring(0, all_money.length()-1));
		// The processing fee counts only while the toggle is on; an empty fee counts as 0.
		if (is_reprocess) {
			//选择了精加工
			if (TextUtils.isEmpty(model.getReprocess_fees())) {
				reprocess = 0;
			}else {
				reprocess = Float.valueOf(model.getReprocess_fees());
			}
		}
		String express = "";
		// First refreshes the delivery-fee text for the active layout, then parses its number the
		// same way as the subtotal. That value is added to the payable amount only in the
		// paid-delivery branch below.
		if (model.getBuy_type().equals("0")) {
			// 预定
			if (TextUtils.isEmpty(send_id) || send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
				r_sendTextView.setText("0元");
			}else if (send_id.equals(SEND_CITY)) {
				r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
			}else {
				r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
			}
			express = r_sendTextView.getText().toString().trim();
		} else {
			// 销售
			if (TextUtils.isEmpty(send_id) || send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
				sendTextView.setText("0元");
			}else if (send_id.equals(SEND_CITY)) {
				sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
			}else {
				sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
			}
			express = sendTextView.getText().toString().trim();
		}
		send = Float.valueOf(express.substring(0, express.length()-1));
		// total covers goods and processing only, and the minimum-order and free-delivery
		// thresholds are compared against it without the delivery fee.
		float total = all + reprocess;
		// Empty thresholds count as 0. With no minimum, every non-negative total passes; with no
		// free-delivery amount, a paid way is treated as free.
		if (!TextUtils.isEmpty(model.getSend_start_fees())) {
			start_fees = Float.valueOf(model.getSend_start_fees());
		}
		if (!TextUtils.isEmpty(model.getLogistics_free_fees())) {
			free_fees = Float.valueOf(model.getLogistics_free_fees());
		}
		Log.i("xiao","start_fees=="+start_fees+"=="+free_fees);
		DecimalFormat df = new DecimalFormat("#0.0");
		String money = String.valueOf(df.format(total));
		// Covers self pickup, free delivery or no choice: logistics_fees is 0 and the payable
		// amount is goods plus processing. Below the minimum the shortfall is appended, e.g. total
		// 28.0 with minimum 30 shows 2.0 still needed and blocks submit.
		if (TextUtils.isEmpty(send_id) || send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
			logistics_fees = "0";
			//包邮或者上门取货
			total_fees = money;
			if (total < start_fees) {
				is_start_send = false;
				String send_start = String.valueOf(df.format(start_fees - total));
				if (model.getBuy_type().equals("0")) {
					// 预定
					r_sendTextView.setText("0元");
					r_totalTextView.setText(String.format(getString(R.string.order_goods_price), money)+String.format(getString(R.string.order_price_send_start), send_start));
				} else {
					// 销售
					sendTextView.setText("0元");
					totalTextView.setText(String.format(getString(R.string.order_goods_price), money)+String.format(getString(R.string.order_price_send_start), send_start));
				}
			}else {
				is_start_send =true;
				if (model.getBuy_type().equals("0")) {
					// 预定
					r_sendTextView.setText("0元");
					r_totalTextView.setText(String.format(getString(R.string.order_goods_price), money));
				} else {
					// 销售
					sendTextView.setText("0元");
					totalTextView.setText(String.format(getString(R.string.order_goods_price), money));
				}
			}
		}else {
			// Paid delivery below the minimum: the shortfall message is shown and submit is
			// blocked, while logistics_fees and total_fees keep whatever an earlier run left.
			if (total < start_fees) {
				is_start_send = false;
				//未达到起送费
				String send_start = String.valueOf(df.format(start_fees - total));
				if (model.getBuy_type().equals("0")) {
					// 预定
					if (send_id.equals(SEND_CITY)) {
						r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
					}else {
						r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
					}
					r_totalTextView.setText(String.format(getString(R.string.order_goods_price), money)+String.format(getString(R.string.order_price_send_start), send_start));
				} else {
					// 销售
					if (send_id.equals(SEND_CITY)) {
						sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
					}else {
						sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
					}
					totalTextView.setText(String.format(getString(R.string.order_goods_price), money)+String.format(getString(R.string.order_price_send_start), send_start));
				}
			}else {
				is_start_send = true;
				// Paid delivery at or above the minimum. Below the free-delivery amount the fee is
				// added: total 28.0, city fee 5 and free amount 50 give logistics "5.0", payable
				// 33.0 and 22.0 left to reach free delivery. At or above that amount the fee shows
				// as 0.
				if (total < free_fees) {
					//达到起送费并且未达到包邮
					logistics_fees =String.valueOf(send);
					money = String.valueOf(df.format(total+send));
					total_fees = money;
					String free_price = String.valueOf(df.format(free_fees - total));
					if (model.getBuy_type().equals("0")) {
						// 预定
						if (send_id.equals(SEND_CITY)) {
							r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
						}else {
							r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
						}
						r_totalTextView.setText(String.format(getString(R.string.order_goods_price), money)+String.format(getString(R.string.order_price_free), free_price));
					} else {
						// 销售
						if (send_id.equals(SEND_CITY)) {
							sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
						}else {
							sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
						}
						totalTextView.setText(String.format(getString(R.string.order_goods_price), money)+String.format(getString(R.string.order_price_free), free_price));
					}
				}else {
					//达到起送费并且达到包邮
					logistics_fees ="0";
					total_fees = money;
					if (model.getBuy_type().equals("0")) {
						// 预定
						r_sendTextView.setText(String.format(getString(R.string.order_goods_price), "0"));
						r_totalTextView.setText(String.format(getString(R.string.order_goods_price), money));
					} else {
						// 销售
						sendTextView.setText(String.format(getString(R.string.order_goods_price), "0"));
						totalTextView.setText(String.format(getString(R.string.order_goods_price), money));
					}
				}
			}
		}
	}

	/**保留小数点后一位*/
	private String getDecimalFormat(String price){
		// Parses the price as a double and keeps one decimal, so "12" becomes "12.0".
		double money = Double.valueOf(price);
		DecimalFormat df = new DecimalFormat("#0.0");
		return String.valueOf(df.format(money));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled sub-screens change nothing, and each request code updates only the fields it
		// owns.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// An address picked by hand replaces the default one loaded by getDefaultAddress.
				address_id = data.getStringExtra("id");
				addressTextView.setText(data.getStringExtra("address"));
				break;
			case 1:
				// Code 1 serves both memo rows, so the text goes to the layout that matches the
				// buy type.
				memo = data.getStringExtra("content");
				if (model.getBuy_type().equals("0")) {
					r_memoTextView.setText(memo);
				}else {
					memoTextView.setText(memo);
				}
				break;
			case 2:
				timeTextView.setText(data.getStringExtra("content"));
				break;
			
			default:
				break;
			}
		}
	}
	/**更改配送方式的选择*/
	public void changeSendState(String id){
		// Takes the express id of the chosen way. It walks the grid's child views by position, so
		// the list order and the grid's children must line up index for index. Entries with the
		// matching id are marked chosen and all others are cleared.
		List<SendWayModel> sendWayModels = model.getGoodsexpresslist();
		send_id = id;
		for (int i = 0; i < sendWayModels.size(); i++) {
			View childView = null;
			if (model.getBuy_type().equals("0")) {
				childView = r_sendGridView.getChildAt(i);
			}else {
				childView = sendGridView.getChildAt(i);
			}
			CheckBox checkBox = childView.findViewById(R.id.checkBox);
			Log.i("chh","checkBox=="+checkBox);
			if (!sendWayModels.get(i).getExpress_id().equals(send_id)) {
				checkBox.setChecked(false);
				sendWayModels.get(i).setIs_choose("0");
			}else {
				checkBox.setChecked(true);
				sendWayModels.get(i).setIs_choose("1");
			}
			// The adapter is refreshed inside the loop, once per entry, after each checkbox and
			// model flag update.
			sendAdapter.notifyDataSetChanged();
		}
		// Sets the fee text directly; getTotalMoney then recomputes it together with the totals.
		if (!send_id.equals(SEND_SELF) && !send_id.equals(SEND_FREE)) {
			if (send_id.equals(SEND_CITY)) {
				if (model.getBuy_type().equals("0")) {
					r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
				}else {
					sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCity_logistics_fees()));
				}
			}else {
				if (model.getBuy_type().equals("0")) {
					r_sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
				}else {
					sendTextView.setText(String.format(getString(R.string.order_goods_price), model.getCountry_logistics_fees()));
				}
			}
		}else {
			if (model.getBuy_type().equals("0")) {
				r_sendTextView.setText("0元");
			}else {
				sendTextView.setText("0元");
			}
		}
		getTotalMoney();
	}
	
	/**提交订单*/
	private void addOrder(){
		// The progress dialog stays up until a handler message arrives, and the handler dismisses
		// it first for every message.
		showProgressDialog(R.string.order_add_now);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing user id falls back to "0".
				String user_id =  UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String goods_id = model.getGoods_id();
				String buy_type = model.getBuy_type();
				String buy_num = numEditText.getText().toString().trim();
				Log.i("xiao","user_id=="+user_id);
				Log.i("xiao","goods_id=="+goods_id);
				Log.i("xiao","buy_type=="+buy_type);
				Log.i("xiao","buy_num=="+buy_num);
				Log.i("xiao","address_id=="+address_id);
				Log.i("xiao","remind_time=="+remind_time);
				Log.i("xiao","appointment_time=="+appointment_time);
				Log.i("xiao","reprocess_fees=="+reprocess_fees);
				Log.i("xiao","logistics_fees=="+logistics_fees);
				Log.i("xiao","total_fees=="+total_fees);
				Log.i("xiao","memo=="+memo);
				Log.i("xiao","send_id=="+send_id);
				// Sends the values gathered by onClick and getTotalMoney. total_fees is not part
				// of the request and is used only when opening the payment screen.
				String result = GoodsDataManager.addOrder(goods_id, user_id, buy_type, buy_num, address_id, remind_time, appointment_time, reprocess_fees, logistics_fees, memo, send_id);
				Log.i("xiao","result=="+result);
				int code = JsonParse.getResponceCode(result);
				String order_no = "";
				// Code 100 marks success, and only then is the order number read from the result
				// object.
				if (code == 100) {
					order_no = JsonParse.getResult(result, "result", "order_no", true);
				}
				// The response code and order number travel to the handler, which does the UI work
				// on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = ADD_ORDER;
				msg.arg1 = code;
				msg.obj = order_no;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**获取默认地址*/
	private void getDefaultAddress(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id =  UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = UserDataManager.getDefaultAddress(user_id);
				// The parsed model may be null or empty, and the handler then falls back to the
				// prompt text.
				addressModel = ModelUtils.getModel("code", "result", DeliveryAddressListModel.class, result, true);
				handler.sendEmptyMessage(GET_DEFAULT_ADDRESS);
			}
		}).start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_ORDER:
				switch (msg.arg1) {
				// Success opens payment. A reservation pays the deposit plus logistics_fees, so
				// deposit 20 and fee "5.0" give "25.0". A sale pays total_fees from the last
				// getTotalMoney run.
				case 100:
					String order_no = (String) msg.obj;
					TipUtils.showToast(context, R.string.order_su);
					Intent intent = new Intent(context, OrderPayActivity.class);
					if (model.getBuy_type().equals("0")) {
						String total = String.valueOf(Float.valueOf(model.getDeposit())+Float.valueOf(logistics_fees));
						intent.putExtra("total", total);
					}else {
						intent.putExtra("total", total_fees);
					}
					intent.putExtra("order_no", order_no);
					intent.putExtra("type", model.getBuy_type());
					intent.putExtra("title", model.getGoods_name());
					startActivity(intent);
					break;
				// Other codes map to fixed toasts: -1 and 100001 to network messages, 103 to the
				// stock message, 104 to the balance message and anything else to a generic
				// failure.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.goods_num_no);
					break;
				case 104:
					TipUtils.showToast(context, R.string.balance_no);
					break;
				default:
					TipUtils.showToast(context, R.string.order_fa);
					break;
				}
				break;
			case GET_DEFAULT_ADDRESS:
				onFirstLoadSuccess();
				// A found address fills the text by joining province, city, district and detail
				// without separators, and its id is stored for submission.
				if (addressModel != null && !addressModel.isEmpty()) {
					addressTextView.setText(addressModel.getProvince_name()+addressModel.getCity_name()+addressModel.getDistrict_name()+addressModel.getAddress_detail());
					address_id = addressModel.getAddress_id();
				}else {
					addressTextView.setText(R.string.select_address);
				}
				break;
			default:
				break;
			}
		};
	};
}
