/*
 * Pays an order either from the account balance on the server or through Alipay or WeChat Pay. The
 * three radio buttons act as one group, kept in step by onClick. The pay button then checks the
 * stored balance and calls payOrder on a worker thread, or hands the order to AlipayTools or
 * WXPayTools. handler receives the balance reply and the Alipay success message. On success it
 * updates the stored balance, may open the order details, may finish one earlier screen, finishes
 * this one and flags OrderListActivity. Amount, order number, title and installment mode all come
 * from the launching intent.
 */
package com.albetia.smalltrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.tools.AlipayTools;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;

import net.sourceforge.simcpux.WXPayTools;

/**
 *  用途：订单支付，可进行余额支付，微信，支付宝支付，调用第三方支付
 */
public class OrderPayActivity extends BaseDataActivity implements View.OnClickListener {

	private RadioButton balanceButton, alipayButton, wechatButton;
	private TextView totalTextView, payTextView, hinTextView, balanceTextView;
	private LinearLayout balanceLayout, alipayLayout, wechatLayout;

	/**
	 * From the "is_center" extra; when true, a successful payment does not open the order details
	 * screen.
	 */
	private boolean is_center;

	private String title = "";

	private static final int PAY_ORDER_BY_BALANCE = 0;
	/**
	 * Sent with a balance payment: "0" by default, and set to "1" in payOrder when the
	 * "is_pilling" extra is true.
	 */
	private String mark = "0";

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every message first closes the progress dialog that payOrder opened.
			dismissProgressDialog();
			switch (msg.what) {
			case PAY_ORDER_BY_BALANCE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.pay_su);
					String balance = UserInfoUtils.getUserInfo(context, "user_fees");
					String total = getIntent().getStringExtra("total");
					// The local "user_fees" is reduced by the total only when it covers the total:
					// "50" and "20" store "30.0", while "10" and "20" leave it unchanged. Empty
					// strings count as zero.
					float balance_money = 0;
					float total_money = 0;
					if (TextUtils.isEmpty(balance)) {
						balance_money = 0;
					} else {
						balance_money = Float.valueOf(balance);
					}

					if (TextUtils.isEmpty(total)) {
						total_money = 0;
					} else {
						total_money = Float.valueOf(total);
					}
					if (balance_money >= total_money) {
						String balance_total = String.valueOf(balance_money - total_money);
						UserInfoUtils.saveUserInfoByName(context, "user_fees", balance_total);
					}

					if (!is_center) {
						Intent intent = new Intent(context, OrderDetailsActivity.class);
						intent.putExtra("id", getIntent().getStringExtra("order_id"));
						intent.putExtra("is_buyer", true);
						startActivity(intent);
					}
					// The loop runs once, finishing only the activity at index size-2 of the alive
					// list; with 4 alive activities it finishes index 2. Nothing is finished when
					// 2 or fewer are alive.
					ArrayList<Activity> alive = ActivityUtils.getInstance().getAliveActivity();
					if (alive.size() > 2) {
						for (int i = alive.size() - 2; i < alive.size() - 1; i++) {
							Activity act = alive.get(i);
							act.finish();
						}
					}
					OrderListActivity.is_update = true;
					finish();
					break;
				case 103:
					TipUtils.showToast(context, R.string.balance_no);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.pay_fa);
					break;
				}
				break;
			// Only the success message from AlipayTools is handled; it takes the same exit path as
			// a balance payment but leaves the stored balance alone.
			case AlipayTools.PAY_SUCCESS:// 支付宝支付成功
				if (!is_center) {
					Intent intent = new Intent(context, OrderDetailsActivity.class);
					intent.putExtra("id", getIntent().getStringExtra("order_id"));
					intent.putExtra("is_buyer", true);
					startActivity(intent);
				}
				ArrayList<Activity> alive = ActivityUtils.getInstance().getAliveActivity();
				if (alive.size() > 2) {
					for (int i = alive.size() - 2; i < alive.size() - 1; i++) {
						Activity act = alive.get(i);
						act.finish();
					}
				}
				OrderListActivity.is_update = true;
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_pay, null);
		hinTextView = getView(view, R.id.tv_pay_money_hint);
		totalTextView = getView(view, R.id.tv_pay_money);
		balanceTextView = getView(view, R.id.tv_pay_balance);
		payTextView = getView(view, R.id.tv_pay);

		balanceButton = getView(view, R.id.rb_pay_balance);
		alipayButton = getView(view, R.id.rb_pay_alipay);
		wechatButton = getView(view, R.id.rb_pay_wechat);

		balanceLayout = getView(view, R.id.ll_pay_balance);
		alipayLayout = getView(view, R.id.ll_pay_alipay);
		wechatLayout = getView(view, R.id.ll_pay_wechat);

		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.order_pay);
		title = getIntent().getStringExtra("title");
		is_center = getIntent().getBooleanExtra("is_center", false);
		if (getIntent().getBooleanExtra("is_pilling", false)) {// 分期付款
			hinTextView.setText(R.string.pay_money_rest_hint);
		}

		totalTextView.setText(String.format(getString(R.string.order_goods_price), getIntent().getStringExtra("total")));
		balanceTextView.setText(UserInfoUtils.getUserInfo(context, "user_fees"));
	}

	@Override
	protected void initListeners() {
		balanceLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		payTextView.setOnClickListener(this);

		balanceButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each layout and its radio button share a case, so tapping anywhere on a row selects it
		// and clears the other two.
		case R.id.ll_pay_balance:
		case R.id.rb_pay_balance:
			balanceButton.setChecked(true);
			alipayButton.setChecked(false);
			wechatButton.setChecked(false);
			break;
		case R.id.ll_pay_alipay:
		case R.id.rb_pay_alipay:
			balanceButton.setChecked(false);
			alipayButton.setChecked(true);
			wechatButton.setChecked(false);
			break;
		case R.id.ll_pay_wechat:
		case R.id.rb_pay_wechat:
			balanceButton.setChecked(false);
			alipayButton.setChecked(false);
			wechatButton.setChecked(true);
			break;
		case R.id.tv_pay:
			// With none of the three checked, the else branch runs and, since alipayButton is
			// unchecked, WeChat Pay is used.
			if (balanceButton.isChecked()) {
				String balance = UserInfoUtils.getUserInfo(context, "user_fees");
				String total = getIntent().getStringExtra("total");
				float balance_money = 0;
				float total_money = 0;
				if (TextUtils.isEmpty(balance)) {
					balance_money = 0;
				} else {
					balance_money = Float.valueOf(balance);
				}

				if (TextUtils.isEmpty(total)) {
					total_money = 0;
				} else {
					total_money = Float.valueOf(total);
				}
				// This check runs locally before any request; if the server still answers 103, the
				// handler shows this same toast.
				if (balance_money < total_money) {
					TipUtils.showToast(context, R.string.balance_no);
					return;
				}
				payOrder();
			} else {
				String order_no = getIntent().getStringExtra("order_no");
				if (getIntent().getBooleanExtra("is_pilling", false)) {
					// Installment payments through Alipay or WeChat send the order number with a
					// "b" prefix, so "123" becomes "b123"; the balance path sends the plain number
					// and uses mark instead.
					order_no = "b" + order_no;
				}
				if (alipayButton.isChecked()) {
					AlipayTools.pay(OrderPayActivity.this, handler, title, title,
							getIntent().getStringExtra("total"), order_no);
				} else {
					WXPayTools.getInstance(context).pay(context, order_no, getIntent().getStringExtra("total"), title);
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is handled, so every result is ignored after the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			default:
				break;
			}
		}
	}

	/**
	 * 余额支付
	 */
	private void payOrder() {
		showProgressDialog(R.string.pay_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the reply code goes back as arg1 under
				// PAY_ORDER_BY_BALANCE.
				String order_no = getIntent().getStringExtra("order_no");
				if (getIntent().getBooleanExtra("is_pilling", false)) {
					mark = "1";
				}
				String result = GoodsDataManager.payOrder(order_no, mark);
				Log.i("xiao", "result==" + result);
				Log.i("xiao", "order_no ===" + order_no);
				int code = JsonParse.getResponceCode(result);
				Message obtainMessage = handler.obtainMessage();
				obtainMessage.what = PAY_ORDER_BY_BALANCE;
				obtainMessage.arg1 = code;
				handler.sendMessage(obtainMessage);
			}
		}).start();
	}

}
