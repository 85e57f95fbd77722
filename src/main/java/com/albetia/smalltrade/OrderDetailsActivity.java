/*
 * Shows one order to either its buyer or its seller and drives the order's state changes from this
 * screen. initValues starts a background fetch that stores the result in the shared model field,
 * and the main-thread handler then either reports failure or no data, or calls setValueByModel.
 * setValueByModel dispatches on the numeric order state to set texts, progress radio buttons and
 * the bottom action buttons. onClick reads the state from model again on each tap, then opens
 * another screen, dials a number, or starts a background request (editOrderState, orderBack,
 * inputFillingMoney) whose response code the handler turns into a toast and a UI update. Results
 * from the comment and refund screens arrive through onActivityResult, and in state 3 with
 * express_id "1" or "2" a one-second Timer counts down to the appointment.
 */
package com.albetia.smalltrade;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.smalltrade.constant.ConstantParam;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.NoticeDataManager;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.OrderDetailsModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情页面
 */
public class OrderDetailsActivity extends BaseDataActivity implements View.OnClickListener {

	/**
	 * All of these are bound once in initView and later rewritten by setValueByModel, the state
	 * helpers and the handler; the h_ views are the labels beside consignee and address, and their
	 * text is swapped when express_id is "1".
	 */
	private TextView order_numTextView, timeTextView, stateTextView,
			consigneeTextView, telTextView, memoTextView, addressTextView,
			deshTextView, reserveTextView, nameTextView, numTextView,
			priceTextView, unitTextView, totalTextView, cancelTextView,
			payTextView, second_payTextView, pay_moneyTextView, expressTextView,
			top_stateTextView, top_hinTextView, hint_reprocessTextView,
			reprocessTextView, sendTextView, reminderTextView,
			nickTextView, restTextView,h_consigneeTextView,h_addressTextView;
	/**
	 * payLayout is made visible only for order_type "0", and state 0 hides it again; restLayout is
	 * made visible only for order_type "0" in states 2, 3, 4, 5, 7 and 8.
	 */
	private LinearLayout payLayout, bottomLayout, goodsLayout, restLayout,
			reminderLayout, reprocessLayout;
	private ImageUtils imageUtils;
	private ImageView imageView;
	/**
	 * The five radio buttons act as a cumulative progress bar: state 0 checks submit, 1 and 9 add
	 * filling, 2 adds receive, 3 adds send, and 4 and 5 check all five.
	 */
	private RadioButton submitButton, fillingButton, receiveButton,
			sendButton, getButton;
	/**
	 * The fetch thread in getOrderInfo assigns this, and the main thread reads it; only the
	 * GET_ORDER_INFO branch checks it for null, so every other use relies on a successful load.
	 */
	private OrderDetailsModel model;
	private CircleImageView photoImageView;
	/**
	 * Message what codes. For the three request codes arg1 carries the server response code and,
	 * for EDIT_ORDER_STATE, arg2 carries the requested state; for TIMER_END arg1 carries the
	 * send_type given to setTime.
	 */
	private final int GET_ORDER_INFO = 0, EDIT_ORDER_STATE = 1,
			INPUT_FILLING_MONEY = 2, ORDER_BACK = 3, TIMER_END = 4,
			ADD_NOTICE_SIGN = 5;// 添加通知读取标记
	/**
	 * Read from the is_buyer extra, which defaults to true when absent; most branches choose buyer
	 * or seller texts and actions by this flag.
	 */
	private boolean is_buyer;
	/**
	 * Seconds left until the appointment. setTime sets it, the Timer thread decrements it once a
	 * second, and the TIMER_END branch splits it into days, hours, minutes and seconds.
	 */
	private int have_time = 0;
	/**
	 * Holds the running countdown, if any. It is cancelled when the count reaches zero, when a
	 * state-4 change succeeds, and in onDestroy.
	 */
	private Timer timer;
	
	/**
	 * Inflates the detail layout and binds every widget field; initValues, initListeners and the
	 * rendering code use these fields, so they depend on this binding.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_order_details,
				null);
		top_stateTextView = getView(view, R.id.tv_order_top_state);
		top_hinTextView = getView(view, R.id.tv_order_top_hint);
		order_numTextView = getView(view, R.id.tv_order_info_num);
		timeTextView = getView(view, R.id.tv_order_info_time);
		stateTextView = getView(view, R.id.tv_order_info_state);
		h_consigneeTextView = getView(view, R.id.tv_order_info_consignee_hint);
		consigneeTextView = getView(view, R.id.tv_order_info_consignee);
		telTextView = getView(view, R.id.tv_order_info_tel);
		memoTextView = getView(view, R.id.tv_order_info_memo);
		h_addressTextView=getView(view, R.id.tv_order_info_address_hint);
		addressTextView = getView(view, R.id.tv_order_info_address);
		deshTextView = getView(view, R.id.tv_order_info_desh);
		reserveTextView = getView(view, R.id.tv_order_info_time_reserve);
		imageView = getView(view, R.id.iv_order_goods_image);
		nameTextView = getView(view, R.id.tv_order_goods_name);
		photoImageView = getView(view, R.id.iv_order_goods_photo);
		nickTextView = getView(view, R.id.tv_order_goods_user_name);
		numTextView = getView(view, R.id.tv_order_goods_num);
		priceTextView = getView(view, R.id.tv_order_goods_price);
		unitTextView = getView(view, R.id.tv_order_goods_unit);
		totalTextView = getView(view, R.id.tv_order_info_total_money);
		cancelTextView = getView(view, R.id.tv_order_cancel);
		payTextView = getView(view, R.id.tv_order_pay);
		second_payTextView = getView(view, R.id.tv_order_second);
		payLayout = getView(view, R.id.ll_order_info_pay_money);
		pay_moneyTextView = getView(view, R.id.tv_order_info_pay_money);
		restLayout = getView(view, R.id.ll_order_info_rest_fees);
		restTextView = getView(view, R.id.tv_order_info_rest_fees);
		bottomLayout = getView(view, R.id.ll_order_info_bottom);
		goodsLayout = getView(view, R.id.ll_order_goods);
		expressTextView = getView(view, R.id.tv_order_info_express);
		reminderLayout = getView(view, R.id.ll_order_info_reminder);
		reminderTextView = getView(view, R.id.tv_order_info_reminder);
		submitButton = getView(view, R.id.rb_order_submit);
		fillingButton = getView(view, R.id.rb_order_filling);
		receiveButton = getView(view, R.id.rb_order_receive);
		sendButton = getView(view, R.id.rb_order_send);
		getButton = getView(view, R.id.rb_order_get);
		reprocessLayout = getView(view, R.id.ll_order_info_refees);
		hint_reprocessTextView = getView(view, R.id.tv_order_info_refees_hint);
		reprocessTextView = getView(view, R.id.tv_order_info_refees);
		sendTextView = getView(view, R.id.tv_order_info_send_fees);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// When the screen is opened without the is_buyer extra, it renders and acts as the buyer's
		// view.
		is_buyer=getIntent().getBooleanExtra("is_buyer", true);
		imageUtils = ImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		titleBaseTextView.setText(R.string.order_info);
		// Starts the asynchronous load; nothing is rendered until the handler receives
		// GET_ORDER_INFO.
		getOrderInfo();
		// The read mark is sent only when the screen was opened with a non-empty notice_id, and it
		// runs in parallel with the order fetch.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("notice_id"))) {
			addNoticeSign(getIntent().getStringExtra("notice_id"));
		}
	}

	/**
	 * Only these six views get a listener, and all of them route to onClick, which dispatches by
	 * view id and then by order state; the progress radio buttons get no listener here.
	 */
	@Override
	protected void initListeners() {
		cancelTextView.setOnClickListener(this);
		payTextView.setOnClickListener(this);
		goodsLayout.setOnClickListener(this);
		reminderLayout.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		second_payTextView.setOnClickListener(this);
	}

	/**
	 * 获取订单详情信息
	 */
	private void getOrderInfo() {
		// Runs the network call off the main thread. model is assigned before the empty message is
		// sent, so handleMessage sees the finished value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String order_id = getIntent().getStringExtra("id");
				Log.i("xiao", "order_id==" + order_id);
				String result = UserDataManager.getOrderDetails(order_id);
				Log.i("xiao", "result==" + result);
				// The handler treats a null result as a failed load and an empty model as no data,
				// so this line decides which of the three first-load callbacks runs.
				model = ModelUtils.getModel("code",
						"result", OrderDetailsModel.class, result, true);
				handler.sendEmptyMessage(GET_ORDER_INFO);
			}
		}).start();
	}

	/**
	 * 修改订单状态
	 * 
	 * @param state
	 */
	private void editOrderState(final int state) {
		// The progress dialog is shown here on the main thread; the handler dismisses it when any
		// message arrives.
		showProgressDialog(R.string.order_state_edit_wait);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The requested state is sent as its decimal string, so 3 becomes "3". The order
				// id comes from the already loaded model.
				String result = GoodsDataManager.editOrderState(
						model.getOrder_id(), state + "");
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_ORDER_STATE;
				// The code and the requested state travel together so that the handler can tell
				// which transition succeeded, for example arg1 100 with arg2 4 means the order was
				// completed.
				msg.arg1 = code;
				msg.arg2 = state;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置订单已读状态
	 * 
	 * @param id
	 */
	private void addNoticeSign(final String id) {
		// The user id is read on the calling thread before the worker starts and is captured as a
		// final local.
		final String user_id = UserInfoUtils.getUserInfo(context,
				"user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("xiao", "addNoticeSign==id==" + id);
				String result = NoticeDataManager.addNoticeSign(user_id, id);
				Log.i("xiao", "addNoticeSign==" + result);
				// Only the response code is passed on; on 100 the handler lowers the stored
				// read_count by one.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_NOTICE_SIGN;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Renders the whole order in three passes: the deposit views for order_type "0", then one
	 * branch for each order state, then the fields shared by all states plus the buyer or seller
	 * contact block.
	 */
	private void setValueByModel() {
		// 如果为第三方活动，且为活动
		if (model.getOrder_type().equals("0")) {
			fillingButton.setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.VISIBLE);
			pay_moneyTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getDeposit_fees()));
		}
		// An empty state string counts as 0; a non-numeric one makes Integer.valueOf throw.
		int state = 0;// 获取订单状态
		if (!TextUtils.isEmpty(model.getOrder_state())) {
			state = Integer.valueOf(model.getOrder_state());
		}
		Log.i("xiao", "state==" + state);
		// States 0 to 5 go to helper methods and states 6 to 11 are handled inline; any other
		// value falls through to default, which leaves the inflated defaults in place while the
		// common fields below are still filled.
		switch (state) {
		case 0:
			setValueByStateZero();
			break;
		case 1:
			setValueByStateFirst();
			break;
		case 2:
			setValueByStateSecond();
			break;
		case 3:
			setValueByStateThird();
			break;
		case 4:
			setValueByStateFourth();
			break;
		case 5:
			setValueByStateFifth();
			break;
		case 6:
			// State 6 is terminal: both roles lose the bottom action bar.
			top_stateTextView.setText(R.string.my_order_state_cancel);
			top_hinTextView.setText(R.string.hint_my_order_finish);
			bottomLayout.setVisibility(View.GONE);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_cancel)));
			break;
		case 7:
			// State 7 shows the same string as heading and hint; deposit orders also show the
			// remaining fees.
			top_stateTextView.setText(R.string.my_order_state_applying_refound);
			top_hinTextView
					.setText(R.string.my_order_state_applying_refound);
			bottomLayout.setVisibility(View.GONE);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_applying_refound)));
			// 如果为第三方活动
			if (model.getOrder_type().equals("0")) {
				restLayout.setVisibility(View.VISIBLE);
				restTextView.setText(String.format(
						getString(R.string.order_goods_price),
						model.getRest_fees()));
			}
			break;
		case 8:
			top_stateTextView.setText(R.string.my_order_state_refound_su);
			top_hinTextView.setText(R.string.hint_my_order_finish);
			bottomLayout.setVisibility(View.GONE);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_refound_su)));
			// 如果为第三方活动
			if (model.getOrder_type().equals("0")) {
				restLayout.setVisibility(View.VISIBLE);
				restTextView.setText(String.format(
						getString(R.string.order_goods_price),
						model.getRest_fees()));
			}
			break;
		case 9:
			// In state 9 the buyer's pay button leads to paying the remaining fees (onClick state
			// 9), and the seller gets no actions.
			top_stateTextView.setText(R.string.my_order_state_filling_money_now);
			submitButton.setChecked(true);
			fillingButton.setChecked(true);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_filling_money_now)));
			if (is_buyer) {
				top_hinTextView.setText(R.string.hint_my_order_state_filling_money_now);
				cancelTextView.setVisibility(View.INVISIBLE);
				payTextView.setText(R.string.my_order_state_filling_money);
			} else {
				top_hinTextView.setText(R.string.hint_my_order_state_filling_money_now_sale);
				bottomLayout.setVisibility(View.GONE);
			}
			break;
		case 10:
			top_stateTextView.setText(R.string.order_back_now);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.order_back_now)));
			// In state 10 only the buyer gets an action: the pay button, which onClick turns into
			// editOrderState(11).
			if (is_buyer) {
				top_hinTextView.setText(R.string.order_back_wait_check);
				bottomLayout.setVisibility(View.VISIBLE);
				cancelTextView.setVisibility(View.INVISIBLE);
				payTextView.setText(R.string.order_back_check);
			} else {
				top_hinTextView.setText(R.string.order_back_wait_check_sale);
				bottomLayout.setVisibility(View.GONE);
			}
			
			break;
		case 11:
			top_stateTextView.setText(R.string.order_back_yes);
			top_hinTextView.setText(R.string.hint_my_order_finish);
			bottomLayout.setVisibility(View.GONE);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.order_back_yes)));
			break;
		default:
			break;
		}

		// Everything from here on is filled for every state, including unknown ones.
		imageUtils.loadImage(imageView, model.getThumb_img(), null);
		nameTextView.setText(model.getGoods_name());
		imageUtils.loadImage(photoImageView, model.getBusiness_img(), null);
		nickTextView.setText(model.getBusiness_name());
		// For example a buy_num of "3" is shown as "×3".
		numTextView.setText("×" + model.getBuy_num());
		priceTextView.setText(String.format(
				getString(R.string.item_goods_price), model.getGoods_price()));
		unitTextView.setText(String.format(
				getString(R.string.item_goods_price_unit), model.getUnit_name()));
		// 设置配送费
		if(model.getLogistics_fees().equals("0.00")){
			sendTextView.setText(R.string.send_free);
		}else{
			sendTextView.setText(String.format(
					getString(R.string.order_goods_price), model.getLogistics_fees()));
		}
		
		// 预处理费用
		Log.i("xiao", "money=="+model.getReprocess_fees());
		// The same exact-string check applies here: "0.00" hides the reprocessing row, and any
		// other value shows its service name and amount.
		if(model.getReprocess_fees().equals("0.00")){
			reprocessLayout.setVisibility(View.GONE);
		}else{
			hint_reprocessTextView.setText(String.format(getString(R.string.order_reprocess_fees),model.getReprocess_server()));
			reprocessTextView.setText(String.format(getString(R.string.order_goods_price), model.getReprocess_fees()));
		}
		
		
		totalTextView.setText(String.format(
				getString(R.string.order_goods_price), model.getTotal_fees()));
		memoTextView.setText(model.getMemo());
		addressTextView.setText(model.getAddress());
		expressTextView.setText(model.getExpress_name());

		// express_id must be non-null, because it is compared with equals several times below.
		String express_id = model.getExpress_id();// 派送方式

		// The buyer's reminder row shows the seller's phone. For express_id "1" the consignee
		// block shows the business name and phone with pickup labels; otherwise it shows the
		// order's consignee.
		if (is_buyer) {
			reminderTextView.setText(model.getBusiness_tel());
			if (express_id.equals("1")) {
				h_consigneeTextView.setText(R.string.send_info_consignee_shop);
				consigneeTextView.setText(model.getBusiness_name());
				telTextView.setText(model.getBusiness_tel());
				h_addressTextView.setText(R.string.send_info_address_get);
			} else {
				consigneeTextView.setText(model.getConsignee());
				telTextView.setText(model.getTelphone());
			}
		} else {
			// The seller never sees the reminder row and always sees the buyer's consignee and
			// phone; for express_id "1" only the labels change.
			reminderLayout.setVisibility(View.GONE);
			consigneeTextView.setText(model.getConsignee());
			telTextView.setText(model.getTelphone());
			if (express_id.equals("1")) {
				h_consigneeTextView.setText(R.string.send_info_consignee_get);
				h_addressTextView.setText(R.string.send_info_address_get);
			}
		}
		// express_id "1" and "2" both show the appointment time, with different format strings;
		// any other value hides both rows.
		if (express_id.equals("1")) {
			reserveTextView.setVisibility(View.VISIBLE);
			deshTextView.setVisibility(View.VISIBLE);
			reserveTextView.setText(String.format(
					getString(R.string.order_info_time_get),
					model.getAppointment_time()));
		} else if (express_id.equals("2")) {
			reserveTextView.setVisibility(View.VISIBLE);
			deshTextView.setVisibility(View.VISIBLE);
			reserveTextView.setText(String.format(
					getString(R.string.order_info_time_visit),
					model.getAppointment_time()));
		} else {
			reserveTextView.setVisibility(View.GONE);
			deshTextView.setVisibility(View.GONE);
		}

		order_numTextView.setText(String.format(
				getString(R.string.order_info_num), model.getOrder_no()));
		timeTextView.setText(String.format(getString(R.string.order_info_time),
				model.getAdd_time()));
	}

	/**
	 * 根据状态为0设置数据
	 */
	private void setValueByStateZero() {
		// The unpaid state checks only the first progress button.
		submitButton.setChecked(true);
		stateTextView
				.setText(String.format(getString(R.string.order_info_state),
						getString(R.string.my_order_state_pay_no)));
		top_stateTextView.setText(R.string.my_order_state_pay_no);
		// This overrides the VISIBLE set in setValueByModel for order_type "0".
		payLayout.setVisibility(View.GONE);
		// The buyer keeps the layout's cancel and pay buttons, which onClick maps to
		// showOrderCancel and OrderPayActivity. The seller's cancel button is relabelled to the
		// back action (showOrderBack), and the pay button is hidden.
		if (is_buyer) {
			top_hinTextView.setText(R.string.hint_my_order_state_pay_no);
			bottomLayout.setVisibility(View.VISIBLE);
		}else {
			top_hinTextView.setText(R.string.hint_my_order_state_pay_no_sale);
			bottomLayout.setVisibility(View.VISIBLE);
			cancelTextView.setText(R.string.order_back);
			payTextView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 根据状态为1设置数据
	 */
	private void setValueByStateFirst() {
		// In state 1 the buyer's cancel opens the refund screen and pay dials the seller. The
		// seller gets a second button that opens the deposit-amount dialog, and a pay button that
		// leads to showSendGoods; that button's label depends on express_id "1".
		top_stateTextView.setText(R.string.my_order_state_pay_deposit);
		submitButton.setChecked(true);
		fillingButton.setChecked(true);
		stateTextView.setText(String.format(
				getString(R.string.order_info_state),
				getString(R.string.my_order_state_pay_deposit)));

		if (is_buyer) {
			top_hinTextView
					.setText(R.string.hint_my_order_state_pay_deposit);
			cancelTextView.setText(R.string.order_refound);
			payTextView.setText(R.string.order_tell_negotiation);
		} else {
			top_hinTextView
					.setText(R.string.hint_my_order_state_pay_deposit_sale);
			cancelTextView.setText(R.string.order_back);
			second_payTextView.setVisibility(View.VISIBLE);
			second_payTextView.setText(R.string.my_order_state_filling_money);
			// 如果为自取
			if (model.getExpress_id().equals("1")) {
				payTextView.setText(R.string.order_prepare);
			} else {
				payTextView.setText(R.string.my_order_state_send);
			}
		}
	}

	/**
	 * 根据状态为2设置数据
	 */
	private void setValueByStateSecond() {
		// In state 2 the buyer's pay button dials the seller and cancel opens the refund screen;
		// the seller's pay button sends the order to state 3 through editOrderState.
		submitButton.setChecked(true);
		fillingButton.setChecked(true);
		receiveButton.setChecked(true);
		stateTextView.setText(String.format(
				getString(R.string.order_info_state),
				getString(R.string.my_order_state_pay_yes)));
		top_stateTextView.setText(R.string.my_order_state_pay_yes);
		// 如果为第三方活动
		if (model.getOrder_type().equals("0")) {
			restLayout.setVisibility(View.VISIBLE);
			restTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getRest_fees()));
		}
		// Both buyer branches set the same buttons; they differ only in the hint text.
		if (is_buyer) {
			if (model.getExpress_id().equals("1")) {
				top_hinTextView
						.setText(R.string.hint_my_order_state_pay_yes_self);
				cancelTextView.setText(R.string.order_refound);
				payTextView.setText(R.string.order_info_top_reminder);
			}else {
				top_hinTextView
				.setText(R.string.hint_my_order_state_pay_yes);
				cancelTextView.setText(R.string.order_refound);
				payTextView.setText(R.string.order_info_top_reminder);
			}

		} else {
			if (!model.getExpress_id().equals("1")) {
				top_hinTextView
						.setText(R.string.hint_my_order_state_pay_yes_sale);
				cancelTextView.setText(R.string.order_back);
				payTextView.setText(R.string.my_order_state_send);
			} else {

				top_hinTextView
						.setText(R.string.hint_my_order_state_pay_yes_sale_self);
				// 如果为第三方活动
				if (model.getOrder_type().equals("0")) {
					bottomLayout.setVisibility(View.VISIBLE);
					cancelTextView.setVisibility(View.INVISIBLE);
					payTextView.setText(R.string.order_prepare);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					cancelTextView.setText(R.string.order_back);
					payTextView.setText(R.string.order_prepare);
				}
			}

		}
	}

	/**
	 * 根据状态为3设置数据
	 */
	private void setValueByStateThird() {
		// In state 3 express_id "1" and "2" share the prepared heading, and any other value gets
		// the sending heading.
		submitButton.setChecked(true);
		fillingButton.setChecked(true);
		receiveButton.setChecked(true);
		sendButton.setChecked(true);
		// 如果为第三方活动
		if (model.getOrder_type().equals("0")) {
			restLayout.setVisibility(View.VISIBLE);
			restTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getRest_fees()));
		}
		// 如果为自取
		if (model.getExpress_id().equals("1")) {
			top_stateTextView.setText(R.string.my_order_state_prepare_have);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_prepare_have)));
		} else if (model.getExpress_id().equals("2")) {
			top_stateTextView.setText(R.string.my_order_state_prepare_have);
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_prepare_have)));
		} else {
			top_stateTextView.setText(R.string.my_order_state_send_have);// 送货中
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_send_have)));
		}

		// For express_id "1" and "2" no static hint is set, because setTime overwrites
		// top_hinTextView with the countdown every second, or with a finished text if the time has
		// passed.
		if (is_buyer) {
			if (model.getExpress_id().equals("1")) {
				setTime(1);
				// A buyer collecting the order gets only the confirm button, which onClick maps to
				// editOrderState(4).
				cancelTextView.setVisibility(View.INVISIBLE);
				payTextView
						.setText(R.string.my_order_state_wait_get_check);
			} else if (model.getExpress_id().equals("2")) {
					setTime(2);
					// The cancel slot becomes a reminder button with the notice background; in
					// state 3 onClick dials the seller from it.
					cancelTextView.setText(R.string.order_info_top_reminder);
					cancelTextView
							.setBackgroundResource(R.drawable.selector_tv_notice_add);
					payTextView.setText(R.string.my_order_state_receive_check);

			} else {
				top_hinTextView
						.setText(R.string.hint_my_order_state_receive_wait);
				cancelTextView.setText(R.string.order_info_top_reminder);
				cancelTextView
						.setBackgroundResource(R.drawable.selector_tv_notice_add);
				payTextView.setText(R.string.my_order_state_receive_check);
			}

		} else {
			// 如果为自提订单，去计算时间
			if (model.getExpress_id().equals("1")) {
				setTime(1);
			} else if (model.getExpress_id().equals("2")) {
				setTime(2);
			}else{
				top_hinTextView.setText(R.string.hint_my_order_state_wait_get_sale);
			}
			// The seller cannot cancel in state 3, and the pay button dials the buyer's phone.
			cancelTextView.setVisibility(View.INVISIBLE);
			payTextView.setText(R.string.my_order_state_tell_rem_buyer);
		}
	}

	/**
	 * 根据状态为4设置数据
	 */
	private void setValueByStateFourth() {
		// In state 4 all five progress buttons are checked. The buyer gets complaint, reorder
		// (second button) and comment actions; the comment screen's result moves the order to
		// state 5 in onActivityResult.
		top_stateTextView.setText(R.string.my_order_finish);
		top_hinTextView.setText(R.string.hint_my_order_finish);
		submitButton.setChecked(true);
		fillingButton.setChecked(true);
		receiveButton.setChecked(true);
		sendButton.setChecked(true);
		getButton.setChecked(true);
		// 如果为第三方活动
		if (model.getOrder_type().equals("0")) {
			restLayout.setVisibility(View.VISIBLE);
			restTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getRest_fees()));
		}
		// Only express_id "1" gets the picked-up text; every other value shows the received text.
		if (model.getExpress_id().equals("1")) {
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_wait_get_have)));
		} else {
			stateTextView.setText(String.format(
					getString(R.string.order_info_state),
					getString(R.string.my_order_state_receive)));
		}

		if (is_buyer) {
			bottomLayout.setVisibility(View.VISIBLE);
			cancelTextView.setText(R.string.order_complaint);
			second_payTextView.setVisibility(View.VISIBLE);
			second_payTextView.setText(R.string.order_again);
			payTextView.setText(R.string.my_order_state_comm);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据状态为5设置数据
	 */
	private void setValueByStateFifth() {
		// State 5 is like state 4 without the comment action; here the buyer's pay button opens
		// the goods details (onClick state 5).
		top_stateTextView.setText(R.string.my_order_state_comm_yes);
		top_hinTextView.setText(R.string.hint_my_order_finish);
		submitButton.setChecked(true);
		fillingButton.setChecked(true);
		receiveButton.setChecked(true);
		sendButton.setChecked(true);
		getButton.setChecked(true);
		stateTextView.setText(String.format(
				getString(R.string.order_info_state),
				getString(R.string.my_order_state_comm_yes)));
		// 如果为第三方活动
		if (model.getOrder_type().equals("0")) {
			restLayout.setVisibility(View.VISIBLE);
			restTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getRest_fees()));
		}
		if (is_buyer) {
			bottomLayout.setVisibility(View.VISIBLE);
			cancelTextView.setText(R.string.order_complaint);
			payTextView.setText(R.string.order_again);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The Handler is created with the thread's default looper while the activity is constructed,
	 * so every message, including those posted by worker threads and the Timer thread, is handled
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// This runs before any branch, so it also happens for timer ticks and the notice read
			// mark.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ORDER_INFO:// 获取订单信息
				// Exactly one first-load callback runs: failed when the parse gave null, no data
				// when the model is empty, and success followed by full rendering otherwise.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					setValueByModel();
				}
				break;
			case EDIT_ORDER_STATE:// 修改订单状态
				// The response codes are handled as follows: 100 is success; -1, 103 and 100001
				// get their own toasts; any other code gets a generic failure toast.
				switch (msg.arg1) {
				case 100:// 成功
					TipUtils.showToast(context, R.string.edit_su);
					// arg2 is the state that was requested. Only successes for 11, 2, 3, 4 and 6
					// change the screen; any other value only shows the toast.
					switch (msg.arg2) {
					case 11:
						top_stateTextView.setText(R.string.order_back_yes);
						top_hinTextView.setText(R.string.order_back_yes);
						bottomLayout.setVisibility(View.GONE);
						stateTextView.setText(String.format(
								getString(R.string.order_info_state),
								getString(R.string.order_back_yes)));
						break;
					case 2:
						stateTextView
								.setText(String
										.format(getString(R.string.order_info_state),
												getString(R.string.my_order_state_send_have)));
						// After case 2, a delivered order keeps a send button and a pickup order
						// loses the bottom bar.
						if (!model.getExpress_id().equals("1")) {
							payTextView.setText(R.string.my_order_state_send);
						} else {
							bottomLayout.setVisibility(View.GONE);
						}
						break;
					case 3:// 待预处理
						// Writing "3" into model keeps onClick in step: the next tap on pay
						// dispatches on state 3, so the seller dials the buyer.
						model.setOrder_state("3");
						receiveButton.setChecked(true);
						sendButton.setChecked(true);
						// This mirrors the seller branch of setValueByStateThird, including
						// starting the countdown for express_id "1" and "2".
						if (model.getExpress_id().equals("1")) {
							top_stateTextView
									.setText(R.string.my_order_state_prepare_have);
							setTime(1);
						} else if(model.getExpress_id().equals("2")){
							top_stateTextView
									.setText(R.string.my_order_state_prepare_have);
							setTime(2);
						}else{
							top_stateTextView
							.setText(R.string.my_order_state_send_have);// 送货中
							top_hinTextView.setText(R.string.hint_my_order_state_wait_get_sale);
						}
						cancelTextView.setVisibility(View.INVISIBLE);
						payTextView
								.setText(R.string.my_order_state_tell_rem_buyer);
						// The status row uses the sending text for every express_id, unlike the
						// heading set above.
						stateTextView
								.setText(String
										.format(getString(R.string.order_info_state),
												getString(R.string.my_order_state_send_have)));

						break;
					case 4:// 完成订单
						getButton.setChecked(true);
						// Stores "4" so that the buyer's pay button next opens the comment screen.
						// The countdown is cancelled so that no further tick overwrites the
						// finished hint set below.
						model.setOrder_state("4");
						if (model.getExpress_id().equals("1")) {
							top_stateTextView
									.setText(R.string.my_order_state_wait_get_have);
							stateTextView
									.setText(String
											.format(getString(R.string.order_info_state),
													getString(R.string.my_order_state_wait_get_have)));
						} else {
							top_stateTextView
									.setText(R.string.my_order_state_receive);
							stateTextView
									.setText(String
											.format(getString(R.string.order_info_state),
													getString(R.string.my_order_state_receive)));
						}
						if (timer != null) {
							timer.cancel();
						}
						top_hinTextView.setText(R.string.hint_my_order_finish);
						if (is_buyer) {
							bottomLayout.setVisibility(View.VISIBLE);
							cancelTextView.setVisibility(View.VISIBLE);
							cancelTextView.setText(R.string.order_complaint);
							// Restores the cancel button's normal background, because state 3 may
							// have given it the reminder background.
							cancelTextView
									.setBackgroundResource(R.drawable.selector_tv_order_info_cancel);
							second_payTextView.setVisibility(View.VISIBLE);
							second_payTextView.setText(R.string.order_again);
							payTextView.setText(R.string.my_order_state_comm);
						} else {
							bottomLayout.setVisibility(View.GONE);
						}
						break;
					// Unchecks submit and raises the static is_update flag on OrderListActivity;
					// the state held in model is not changed here.
					case 6:// 取消订单
						submitButton.setChecked(false);
						reminderLayout.setVisibility(View.GONE);
						top_stateTextView
								.setText(R.string.my_order_state_cancel);
						top_hinTextView
								.setText(R.string.my_order_state_cancel);
						bottomLayout.setVisibility(View.GONE);
						stateTextView
								.setText(String
										.format(getString(R.string.order_info_state),
												getString(R.string.my_order_state_cancel)));
						OrderListActivity.is_update = true;
						break;
					}
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);// 网络错误
					break;
				case 103:
					TipUtils.showToast(context, R.string.edit_no);// 不可修改订单状态
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);// 网络连接超时
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);// 修改失败
					break;
				}
				break;
			case INPUT_FILLING_MONEY:// 填写交定金金额
				switch (msg.arg1) {
				// A deposit amount entered by the seller switches the screen to the state-9 texts
				// and removes the seller's bottom bar.
				case 100:// 成功
					TipUtils.showToast(context, R.string.filling_su);
					stateTextView.setText(String.format(
							getString(R.string.order_info_state),
							getString(R.string.my_order_state_filling_money_now)));
					top_stateTextView.setText(R.string.my_order_state_filling_money_now);
					top_hinTextView.setText(R.string.hint_my_order_state_filling_money_now_sale);
					bottomLayout.setVisibility(View.GONE);
					OrderListActivity.is_update = true;
					break;
				case 103:// 不可修改订单状态
					TipUtils.showToast(context, R.string.order_state_error);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);// 网络错误
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);// 网络连接超时
					break;
				default:
					TipUtils.showToast(context, R.string.filling_fa);// 填写失败
					break;
				}
				break;
			case ORDER_BACK:// 订单退货

				switch (msg.arg1) {
				// A successful return switches to the back-now texts for the seller and hides the
				// actions; model keeps its old state.
				case 100:// 成功
					TipUtils.showToast(context, R.string.edit_su);
					top_stateTextView.setText(R.string.order_back_now);
					top_hinTextView.setText(R.string.order_back_wait_check_sale);
					bottomLayout.setVisibility(View.GONE);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);// 网络错误
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);// 网络连接超时
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);// 修改失败
					break;
				}

				break;
			case TIMER_END:// 倒计时

				// The remaining seconds are split by integer division. For example 90061 gives day
				// 1 (90061/86400), hour 1 (3661/3600), min 1 (61/60) and second 1.
				int day = have_time / 60 / 60 / 24;
				int hour = (have_time - day * 60 * 60 * 24) / 60 / 60;
				int min = (have_time - day * 60 * 60 * 24 - hour * 60 * 60) / 60;
				int second = have_time - day * 60 * 60 * 24 - hour * 60 * 60
						- min * 60;
				String time_hint = "";
				// arg1 is the send_type given to setTime: 1 selects the self-collection format and
				// any other value the other format. The formatted text is passed through
				// Html.fromHtml, so the format strings may contain markup.
				if(msg.arg1 == 1){
					time_hint=String.format(context
							.getString(R.string.format_time_order_self), day,
							hour, min, second);
				}else{
					time_hint=String.format(context
							.getString(R.string.format_time_order_free), day,
							hour, min, second);
				}
				
				top_hinTextView
						.setText(Html
								.fromHtml(time_hint));
				break;
			case ADD_NOTICE_SIGN:// 设置标记
				// Only a successful mark lowers the stored counter, and never below zero: "3"
				// becomes "2", "0" stays unchanged, and an empty value counts as 0, so nothing is
				// written.
				if (msg.arg1 == 100) {
					int count = 0;
					if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context,
							"read_count"))) {
						count = Integer.valueOf(UserInfoUtils.getUserInfo(
								context, "read_count"));
					}

					if (count > 0) {
						count--;
						UserInfoUtils.saveUserInfoByName(context, "read_count",
								count + "");
					}
				}
				break;
			}
		}
	};

	/**
	 * Reads the state from model again on every tap, so changes written by the handler or
	 * onActivityResult change what the same button does. model is used without a null check, so
	 * this relies on the order having loaded.
	 */
	@Override
	public void onClick(View v) {
		int state = 0;// 获取订单状态
		if (!TextUtils.isEmpty(model.getOrder_state())) {
			state = Integer.valueOf(model.getOrder_state());
		}
		switch (v.getId()) {

		// 取消订单
		case R.id.tv_order_cancel:
			switch (state) {
			case 0:
				if (is_buyer) {
					// 取消订单
					showOrderCancel();
				} else {
					// 退货
					showOrderBack();
				}

				break;
			// Request code 1 routes the refund screen's result to onActivityResult, which moves
			// the order to state 7 when is_submit is true.
			case 1:
				if (is_buyer) {
					Intent refound_intent = new Intent(context,
							ApplyRefoundActivity.class);
					refound_intent.putExtra("order_id", model.getOrder_id());
					refound_intent.putExtra("is_complaint", false);// 不为投诉
					refound_intent.putExtra("is_info", true);
					startActivityForResult(refound_intent, 1);
				} else {
					// 退货
					showOrderBack();
				}

				break;
			case 2:
				if (is_buyer) {
					Intent refound_intent = new Intent(context,
							ApplyRefoundActivity.class);
					refound_intent.putExtra("order_id", model.getOrder_id());
					refound_intent.putExtra("is_complaint", false);// 不为投诉
					refound_intent.putExtra("is_info", true);
					startActivityForResult(refound_intent, 1);
				} else {
					// 退货
					showOrderBack();
				}
				break;
			// In state 3 this button dials the seller whichever role taps it, but only the buyer
			// with express_id other than "1" is shown the button.
			case 3:
				Intent call_phone_intent = new Intent(Intent.ACTION_DIAL);
				call_phone_intent.setData(Uri.parse("tel:"
						+ model.getBusiness_tel()));
				startActivity(call_phone_intent);
				break;
			case 4:
				// 申请投诉
				Intent complaint_intent = new Intent(context,
						ApplyRefoundActivity.class);
				complaint_intent.putExtra("is_complaint", true);
				complaint_intent.putExtra("order_id", model.getOrder_id());
				startActivity(complaint_intent);
				break;
			case 5:
				// 申请投诉
				Intent complaint_intent1 = new Intent(context,
						ApplyRefoundActivity.class);
				complaint_intent1.putExtra("is_complaint", true);
				complaint_intent1.putExtra("order_id", model.getOrder_id());
				startActivity(complaint_intent1);
				break;
			}

			break;
		// 次要支付
		case R.id.tv_order_second:
			// The second button acts only in states 1 (the seller's deposit dialog) and 4 (the
			// buyer's reorder); other states do nothing.
			switch (state) {
			case 1:
				// 交定金
				showEditDialog();
				break;
			case 4:
				// 再来一单
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("goods_id", model.getGoods_id());
				intent.putExtra("business_id", model.getBusiness_id());
				startActivity(intent);
				break;
			}

			break;

		// 支付，跟各种状态内容相关
		case R.id.tv_order_pay:
			switch (state) {
			// The buyer pays the full total here; for the seller the pay button is hidden in state
			// 0, so nothing is done.
			case 0:

				if(is_buyer){
					Intent intent = new Intent(context,
							OrderPayActivity.class);
					intent.putExtra("type", model.getOrder_type());
					intent.putExtra("total", model.getTotal_fees());
					intent.putExtra("order_no", model.getOrder_no());
					intent.putExtra("title", model.getGoods_name());
					intent.putExtra("is_center", true);
					startActivity(intent);
				}
				
				break;
			case 1:
				

				if (!is_buyer) {
					// 发货
					showSendGoods();
				} else {
					Intent call_phone = new Intent(Intent.ACTION_DIAL);
					call_phone.setData(Uri.parse("tel:"
							+ model.getBusiness_tel()));
					startActivity(call_phone);
				}
				break;
			case 2:
				if (is_buyer) {
					Intent call_phone = new Intent(Intent.ACTION_DIAL);
					call_phone.setData(Uri.parse("tel:"
							+ model.getBusiness_tel()));
					startActivity(call_phone);

				} else {
					// 待预处理
					editOrderState(3);
				}
				break;
			case 3:
				// The buyer confirms receipt, which moves the order to state 4; the seller instead
				// dials the buyer's number from getTelphone.
				if (is_buyer) {
					editOrderState(4);
				} else {
					// 待收货，提醒买家点击收货
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + model.getTelphone()));
					startActivity(intent);
				}

				break;
			case 4:
				// 评论
				if (is_buyer) {
					Intent com_intent = new Intent(context,
							CommAddActivity.class);
					com_intent.putExtra("id", model.getGoods_id());
					com_intent.putExtra("is_complaint", false);// 为评论
					com_intent.putExtra("is_order", true);// 为订单评论
					com_intent.putExtra("order_id", model.getOrder_id());
					startActivityForResult(com_intent,0);// 跳转到添加评论

				}
				break;
			case 5:
				 // 再次购买
				 Intent gain_intent = new Intent(context,
				 GoodsDetailsActivity.class);
				 gain_intent.putExtra("goods_id", model.getGoods_id());
				 gain_intent.putExtra("business_id", model.getBusiness_id());
				 startActivity(gain_intent);
				break;
			case 9:
				// The buyer pays only the remaining fees, flagged with is_pilling; the seller's
				// bar is hidden in state 9.
				if(is_buyer){
					// 支付尾款
					Intent intent2 = new Intent(context, OrderPayActivity.class);
					intent2.putExtra("total", model.getRest_fees());
					intent2.putExtra("order_no", model.getOrder_no());
					intent2.putExtra("type", model.getOrder_type());// 判断为普通订单还是第三方活动
					intent2.putExtra("title", model.getGoods_name());
					intent2.putExtra("is_pilling", true);// 为支付尾款
					intent2.putExtra("is_center", true);
					startActivity(intent2);
				}
				break;
			case 10:
				
				// 确认退货
				editOrderState(11);
				break;
			}

			break;
		// 商品跳转
		case R.id.ll_order_goods:
			// Tapping the goods row opens its details in any state.
			Intent intent2 = new Intent(context, GoodsDetailsActivity.class);
			intent2.putExtra("goods_id", model.getGoods_id());
			intent2.putExtra("business_id", model.getBusiness_id());
			startActivity(intent2);
			break;

		// 拨打商家电话
		case R.id.ll_order_info_reminder:
			// The reminder row dials the seller, and only the buyer is shown this row.
			Intent phone_intent = new Intent(Intent.ACTION_DIAL);
			phone_intent.setData(Uri.parse("tel:" + model.getBusiness_tel()));
			startActivity(phone_intent);
			break;

		// 更多
		case R.id.tv_base_top_more:
			// The top "more" button always opens the complaint form, whatever the state.
			Intent complaint_intent = new Intent(context,
					ApplyRefoundActivity.class);
			complaint_intent.putExtra("is_complaint", true);
			complaint_intent.putExtra("order_id", model.getOrder_id());
			startActivity(complaint_intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("xiao", "is_submit=="+data);
		// Results from the comment (request 0) and refund (request 1) screens are applied locally
		// without a refetch; any resultCode other than RESULT_OK is ignored.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case 0://评论
				// Sets "5" so that later taps dispatch as an order that has been commented on; the
				// second button is hidden, and pay now reads as reorder.
				model.setOrder_state("5");
				top_stateTextView.setText(R.string.my_order_state_comm_yes);
				top_hinTextView.setText(R.string.hint_my_order_finish);
				second_payTextView.setVisibility(View.GONE);
				payTextView.setText(R.string.order_again);
				stateTextView.setText(String.format(
						getString(R.string.order_info_state),
						getString(R.string.my_order_state_comm_yes)));
				break;
			case 1://退款
				// data must be non-null here. The order moves to state 7 only when the refund
				// screen set is_submit to true.
				if(data.getBooleanExtra("is_submit", false)){
					model.setOrder_state("7");
					top_stateTextView.setText(R.string.my_order_state_applying_refound);
					top_hinTextView
					.setText(R.string.my_order_state_applying_refound);
					stateTextView.setText(String.format(
							getString(R.string.order_info_state),
							getString(R.string.my_order_state_applying_refound)));
					bottomLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * 交定金
	 */
	private void showEditDialog() {
		// Builds the deposit-amount dialog. Its width is the screen width minus 30 dp, which
		// DensityUtils converts to pixels, leaving a margin beside the dialog.
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_edit_tip, null);
		final EditText msgEditText = ViewHelper.getView(view, R.id.et_dialog_msg);
		TextView cancelTextView = ViewHelper.getView(view, R.id.tv_dialog_cancel);
		TextView sureTextView = ViewHelper.getView(view, R.id.tv_dialog_sure);

		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		params.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30.0F);
		dialog.getWindow().setAttributes(params);

		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("xiao", "msg=="+msgEditText.getText().toString());
				// Empty input keeps the dialog open and shows a toast; any non-empty text is sent
				// as typed and the dialog closes.
				if (TextUtils.isEmpty(msgEditText.getText().toString())) {
					TipUtils.showToast(context, R.string.input_filling_money);
				} else {
					inputFillingMoney(msgEditText.getText().toString());
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * 通过总价格和配送费、预处理费计算出定金
	 * 
	 * @param money 总价格
	 * @return 定金
	 */
	private String getDepositMoney(String money) {
		// Subtracts logistics and reprocessing fees from the given total; an empty fee counts as
		// 0. For example "100.00" with fees "5.00" and "2.50" gives 92.5. A non-numeric total
		// makes Float.valueOf throw.
		float all = Float.valueOf(money);
		float send=0;
		if(!TextUtils.isEmpty(model.getLogistics_fees())){
			send = Float.valueOf(model.getLogistics_fees());
		}
		float reprocess_fees = 0;
		if(!TextUtils.isEmpty(model.getReprocess_fees())){
			reprocess_fees=Float.valueOf(model.getReprocess_fees());
		}
		
		// The pattern "#0.0" keeps one decimal and a leading zero, so 0.5 is shown as "0.5", not
		// ".5".
		DecimalFormat df = new DecimalFormat("#0.0");
		return df.format(all-send-reprocess_fees);
	}

	/**
	 * 取消订单提示框
	 */
	private void showOrderCancel() {
		// Confirming requests state 6 and then closes the dialog; the other listener only closes
		// it.
		DialogUtils.showOptionDialog(context,
				getString(R.string.hint_order_cancel), 0,
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						// 取消订单
						editOrderState(6);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 退货操作
	 */
	private void showOrderBack() {
		// Confirming starts the return request in orderBack; the other listener only closes the
		// dialog.
		DialogUtils.showOptionDialog(context,
				getString(R.string.hint_order_back), 0,
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {

						orderBack();
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 发货操作
	 */
	private void showSendGoods() {
		// The prompt differs for express_id "1"; in both cases confirming requests state 3.
		String hint = "";
		if (model.getExpress_id().equals("1")) {
			hint = getString(R.string.prepare_no_filling);
		} else {
			hint = getString(R.string.send_no_filling);
		}
		DialogUtils.showOptionDialog(context, hint, 0,
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						// 发货
						editOrderState(3);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 子线程+设置倒计时
	 */
	private void setTime(final int send_type) {
		// Parses the appointment as "yyyy-MM-dd HH:mm" in the default time zone and compares it
		// with the current time in whole seconds; "%ts" formats a Date as seconds since the epoch,
		// which Double.valueOf reads back.
		Log.i("xiao", "time==" + model.getAppointment_time());
		String formatDate = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
		Date now = new Date();
		double endTime = 0;
		try {
			Date endDate = sdf.parse(model.getAppointment_time());
			endTime = Double.valueOf(String.format("%ts", endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		double time = Double.valueOf(String.format("%ts", now));
		// For example an appointment at 10:30 seen at 10:00:00 gives have_time 1800; a time
		// already past skips the timer entirely.
		if (endTime > time) {
			have_time = (int) (endTime - time);
			timer = new Timer();
			// The task runs on the Timer's own thread with no initial delay and a 1000 ms period.
			// have_time is decremented before each post, so the first tick shows 1799, and at zero
			// the timer cancels itself after posting that last tick.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					have_time--;
					if (have_time == 0) {
						timer.cancel();
					}
					Message msg = handler.obtainMessage();
					msg.what = TIMER_END;
					msg.arg1 = send_type;
					handler.sendMessage(msg);
				}
			}, 0, 1000);
		} else {
			// send_type 1 gets the self-collection finished text; any other value gets the other
			// one.
			if (send_type == 1) {
				top_hinTextView.setText(R.string.time_order_self_finish);
			}else{
				top_hinTextView.setText(R.string.time_order_free_finish);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that the timer thread no longer posts ticks once the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 退货，改变订单状态
	 */
	private void orderBack() {
		// Follows the same pattern as editOrderState but calls UserDataManager.orderBack and puts
		// only the code in arg1; on 100 the handler shows the back-now texts.
		showProgressDialog(R.string.order_state_edit_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("xiao", "order_id=="+model.getOrder_id());
				String result=UserDataManager.orderBack(model.getOrder_id());
				Log.i("xiao", "result=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ORDER_BACK;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 填写定金金额
	 * 
	 * @param money
	 */
	private void inputFillingMoney(final String money) {
		// money is the dialog's text, sent unchanged; on 100 the handler switches the screen to
		// the state-9 texts and raises OrderListActivity's is_update flag.
		showProgressDialog(R.string.order_state_edit_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {

				String result = GoodsDataManager.inputFillingMoney(
						model.getOrder_id(), money);
				int code = JsonParse.getResponceCode(result);
				Log.i("xiao", "code==" + code);
				Message msg = handler.obtainMessage();
				msg.what = INPUT_FILLING_MONEY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
