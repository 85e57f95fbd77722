/*
 * Lets the user withdraw their balance to either a bank card or an Alipay account. initValues
 * fills the form from stored user info, choosing the mode by the saved withdrawal type. The radio
 * group switches account_type between "1" (bank) and "0" (Alipay) and reloads the stored fields
 * for that mode. Confirm runs checkInfo, plus a bank-name check in bank mode, before applyMoney
 * posts the request on a background thread. The response code then reaches the main-thread
 * handler, which on success stores the entered details for next time and closes the screen.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 申请提现
 */
@SuppressLint("HandlerLeak") public class ApplyForBalanceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

	private TextView balanceTextView,sureTextView,bankNameTextView;
	private EditText outMoneyEditText,accountEditText,cardNameEditText;
	private RadioGroup accountTypeGroup;
	private RadioButton bankButton,alipayButton;
	private LinearLayout bankNameLayout;
	/**
	 * "1" means bank card and "0" means Alipay; it is sent to the server as is and decides which
	 * stored keys are read and written.
	 */
	private String account_type = "1";
	/**
	 * Message.what tag that tells the handler this message carries the withdrawal response code.
	 */
	private final int APPLY_MONEY = 1;
	/**
	 * Bank name sent with the request; it is set from stored info in bank mode or from the
	 * BankListActivity result in onActivityResult.
	 */
	private String bank_name = "";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_apply_for_balance, null);
		balanceTextView = getView(view, R.id.tv_balance_money);
		outMoneyEditText = getView(view, R.id.et_out_money);
		accountTypeGroup = getView(view, R.id.rg_bank_type);
		bankButton = getView(view, R.id.rb_bank_card);
		alipayButton = getView(view, R.id.rb_alipay);
		accountEditText = getView(view, R.id.et_account);
		cardNameEditText = getView(view, R.id.et_card_name);
		bankNameTextView = getView(view, R.id.tv_bank_name);
		bankNameLayout = getView(view, R.id.ll_bank_name);
		sureTextView = getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.apply_money);
		String balance = UserInfoUtils.getUserInfo(context, "user_fees");
		// The stored balance is parsed as HTML, so any markup in it is rendered rather than shown
		// as text.
		balanceTextView.setText(Html.fromHtml(balance));
		// Only the exact value "0" selects Alipay; any other stored value, including an empty one,
		// falls into bank-card mode.
		if (UserInfoUtils.getUserInfo(context, "withdraw_deposit_type").equals("0")) {//alipay
			account_type = "0";
			alipayButton.setChecked(true);
			bankButton.setChecked(false);
			bankNameLayout.setVisibility(View.GONE);
			accountEditText.setText(UserInfoUtils.getUserInfo(context, "pay_pal_account"));
			cardNameEditText.setText(UserInfoUtils.getUserInfo(context, "pay_pal_user_name"));
		}else {
			account_type = "1";
			alipayButton.setChecked(false);
			bankButton.setChecked(true);
			bankNameLayout.setVisibility(View.VISIBLE);
			accountEditText.setText(UserInfoUtils.getUserInfo(context, "card_account"));
			cardNameEditText.setText(UserInfoUtils.getUserInfo(context, "card_user_name"));
			bankNameTextView.setText(UserInfoUtils.getUserInfo(context, "bank_name"));
			bank_name = UserInfoUtils.getUserInfo(context, "bank_name");
		}
	}

	@Override
	protected void initListeners() {
		accountTypeGroup.setOnCheckedChangeListener(this);
		bankNameLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
		public void applyMoney(){
		// The dialog shown here is dismissed by the handler as its first step for every message.
		showProgressDialog(R.string.rolling_out);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the UI thread; only the integer code is passed back
				// through the handler.
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.applyMoney(bank_name, 
						cardNameEditText.getText().toString().trim(), 
						accountEditText.getText().toString().trim(),
						account_type, outMoneyEditText.getText().toString().trim(), user_id);
				Log.i("chh", "apply  result==="+result);
				// The handler reads -1 as a network error, 100 as success and 103 as its own case,
				// and shows a generic failure for any other code.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = APPLY_MONEY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created with the no-argument constructor on the activity's thread, so handleMessage runs on
	 * the main thread, where views may be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case APPLY_MONEY:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.apply_su);
					
					// The details are saved under the keys for the current mode, so the next visit
					// opens in the same mode with these values prefilled.
					if (account_type.equals("0")) {//alipay
						UserInfoUtils.saveUserInfoByName(context, "withdraw_deposit_type", "0");
						UserInfoUtils.saveUserInfoByName(context, "pay_pal_account", accountEditText.getText().toString().trim());
						UserInfoUtils.saveUserInfoByName(context, "pay_pal_user_name", cardNameEditText.getText().toString().trim());
					}else {
						UserInfoUtils.saveUserInfoByName(context, "withdraw_deposit_type", "1");
						UserInfoUtils.saveUserInfoByName(context, "card_account", accountEditText.getText().toString().trim());
						UserInfoUtils.saveUserInfoByName(context, "card_user_name", cardNameEditText.getText().toString().trim());
						UserInfoUtils.saveUserInfoByName(context, "bank_name", bankNameTextView.getText().toString().trim());
					}
					
					// The screen closes only on success; on every other code the form stays, so
					// the user can correct it and retry.
					finish();
					break;
				case 103:
					showToast(R.string.money_no);
					break;
				default:
					showToast(R.string.apply_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching modes reloads the stored account and name for that mode, replacing whatever
		// was typed before.
		switch (checkedId) {
		case R.id.rb_bank_card:
			account_type = "1";
			bankNameLayout.setVisibility(View.VISIBLE);
			accountEditText.setText(UserInfoUtils.getUserInfo(context, "card_account"));
			cardNameEditText.setText(UserInfoUtils.getUserInfo(context, "card_user_name"));
			bankNameTextView.setText(UserInfoUtils.getUserInfo(context, "bank_name"));
			bank_name = UserInfoUtils.getUserInfo(context, "bank_name");
			break;
		case R.id.rb_alipay:
			account_type = "0";
			bankNameLayout.setVisibility(View.GONE);
			accountEditText.setText(UserInfoUtils.getUserInfo(context, "pay_pal_account"));
			cardNameEditText.setText(UserInfoUtils.getUserInfo(context, "pay_pal_user_name"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the bank picker with request code 0; the chosen name comes back in
			// onActivityResult.
			case R.id.ll_bank_name:	
				Intent intent = new Intent(context, BankListActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_sure:
				// Alipay needs only the checkInfo fields, while bank mode also needs a non-empty
				// bank name before anything is sent.
				if (account_type.equals("0")) {
					if (checkInfo()) {
						applyMoney();
					}
				}else {
					if (checkInfo()) {
						if (TextUtils.isEmpty(bankNameTextView.getText().toString().trim())) {
							showToast(R.string.bank_name_empty);
						}else {
							applyMoney();
						}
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
		// The request code is not checked, so any RESULT_OK result with a "name" extra sets the
		// bank; a cancelled pick leaves the old bank unchanged.
		if (resultCode == RESULT_OK) {
			bank_name = data.getStringExtra("name");
			bankNameTextView.setText(bank_name);
		}
	}
	
	/**
	 * Checks amount, account and holder name in that order, toasts only the first failure, and
	 * returns true only when all pass.
	 */
	public boolean checkInfo(){
		boolean isRight = false;
		if (TextUtils.isEmpty(outMoneyEditText.getText().toString().trim())) {
			showToast(R.string.out_money_empty);
		}else if (outMoneyEditText.getText().toString().equals("0")) {
			TipUtils.showToast(context, R.string.money_min);
		}else if (TextUtils.isEmpty(accountEditText.getText().toString().trim())) {
			showToast(R.string.account_empty);
		}else if (TextUtils.isEmpty(cardNameEditText.getText().toString().trim())) {
			showToast(R.string.card_name_empty);
		}else {
			isRight = true;
		}
		return isRight;
	}
}
