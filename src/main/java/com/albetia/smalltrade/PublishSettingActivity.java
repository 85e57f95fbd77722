/*
 * Edits the seller's default delivery settings: city and country fees, delivery fee, start and
 * free-delivery amounts, range, pickup discount, notes, and the pickup address with its
 * coordinates. getDefaultSend loads the current settings on a worker thread and posts the response
 * code to handler, which fills the fields on code 100. The save button runs checkInfo and then
 * updateDefaultSend, which sends every field on another thread; handler closes the screen on
 * success. The address is picked in MapAddressActivity and comes back through onActivityResult,
 * which also updates la and lo. The worker thread stores defaultSendModel before it posts its
 * message, and handler reads the model only after that message arrives.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.DefaultSendModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 发布商品设置页面
 */
public class PublishSettingActivity extends BaseDataActivity implements View.OnClickListener {

	private EditText cityEditText, countryEditText, favorableEditText, sendMoneyEditText, sendRangeEditText,
			beginMoneyEditText, freeSendEditText, sendExplainEditText;
	private LinearLayout addressLayout;
	private TextView addressTextView;
	private DefaultSendModel defaultSendModel;
	/**
	 * Values for Message.what that tell handler which request a reply belongs to.
	 */
	private final int GET_DEFAULT_SEND = 1, UPDATE_DEFAULT_SEND = 2;
	/**
	 * Latitude and longitude kept as strings, starting at "0". They are loaded from the saved
	 * settings and replaced only by positive values from the map screen.
	 */
	private String la = "0";
	private String lo = "0";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DEFAULT_SEND:
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// Copies each saved value into its field. la and lo are taken too, so saving
					// without opening the map keeps the stored position.
					favorableEditText.setText(defaultSendModel.getDiscount());
					la = defaultSendModel.getLatitude();
					lo = defaultSendModel.getLongitude();
					addressTextView.setText(defaultSendModel.getAddress());
					cityEditText.setText(defaultSendModel.getCity_logistics_fees());
					countryEditText.setText(defaultSendModel.getCountry_logistics_fees());
					sendExplainEditText.setText(defaultSendModel.getLogistics_content());
					sendRangeEditText.setText(defaultSendModel.getLogistics_radius());
					beginMoneyEditText.setText(defaultSendModel.getSend_start_fees());
					sendMoneyEditText.setText(defaultSendModel.getLogistics_fees());
					freeSendEditText.setText(defaultSendModel.getLogistics_free_fees());
					break;
				case 101:
					onFirstLoadNoData();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case UPDATE_DEFAULT_SEND:
				// Closes the progress dialog opened by updateDefaultSend for every outcome, before
				// the code is checked.
				dismissProgressDialog();
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					onFirstLoadSuccess();
					// Only success closes the screen; on any failure the entered values stay, so
					// the user can retry.
					finish();
					break;
				case 101:
					showToast(R.string.update_fa);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_publish_setting, null);
		cityEditText = getView(view, R.id.et_city_send_money);
		countryEditText = getView(view, R.id.et_country_send_money);
		addressTextView = getView(view, R.id.tv_self_take_address);
		addressLayout = getView(view, R.id.ll_take_address);
		favorableEditText = getView(view, R.id.et_self_take_favorable);
		sendRangeEditText = getView(view, R.id.et_send_range);
		sendExplainEditText = getView(view, R.id.et_send_explain);
		sendMoneyEditText = getView(view, R.id.et_send_money);
		beginMoneyEditText = getView(view, R.id.et_begin_send_mopney);
		freeSendEditText = getView(view, R.id.et_free_send_money);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.publish_setting);
		moreBaseTextView.setText(R.string.save);
		moreBaseTextView.setTextSize(18.0f);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		// Starts the first fetch as soon as the title bar is set up; onLoad repeats the same fetch
		// for a reload.
		getDefaultSend();
	}

	@Override
	protected void initListeners() {
		addressLayout.setOnClickListener(this);
		moreBaseLayout.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDefaultSend();
	}

	/**
	 * 获取卖家默认运送设置
	 */
	public void getDefaultSend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				Log.i("xiao", "user_id==" + user_id);
				String result = GoodsDataManager.getDefaultSend(user_id);
				Log.i("chh", "defaultsend result===" + result);
				// The model and the code are both parsed from the same result string. The model
				// field is assigned on this worker thread before the message is sent.
				defaultSendModel = ModelUtils.getModel("code", "result", DefaultSendModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				// obtainMessage takes a pooled Message already targeted at handler.
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_DEFAULT_SEND;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 修改默认运送设定信息
	 */
	public void updateDefaultSend() {
		showProgressDialog(R.string.updating);
		// All field values are read on the main thread before the worker starts, because views
		// must not be touched from another thread. The final copies are captured by the Runnable.
		final String discount = favorableEditText.getText().toString().trim();
		final String address = addressTextView.getText().toString().trim();
		Log.i("xiao", "updata==" + addressTextView.getText().toString().trim());
		final String city_logistics_fees = cityEditText.getText().toString().trim();
		final String country_logistics_fees = countryEditText.getText().toString().trim();
		final String logistics_free_fees = freeSendEditText.getText().toString().trim();
		final String send_start_fees = beginMoneyEditText.getText().toString().trim();
		final String logistics_fees = sendMoneyEditText.getText().toString().trim();
		final String logistics_content = sendExplainEditText.getText().toString().trim();
		final String logistics_radius = sendRangeEditText.getText().toString().trim();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// la and lo are read here on the worker thread, with whatever values they hold
				// when the request runs.
				String result = UserDataManager.updatePublishSetting(la, lo, discount, address, city_logistics_fees,
						country_logistics_fees, logistics_free_fees, send_start_fees, logistics_fees, logistics_content,
						logistics_radius, user_id);
				Log.i("chh", "updatedefaultsend result===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_DEFAULT_SEND;
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_take_address:
			intent = new Intent(context, MapAddressActivity.class);
			// Passes the loaded address to the map screen. Request code 0 matches the only case
			// handled in onActivityResult.
			intent.putExtra("address", defaultSendModel.getAddress());
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_base_top_more:
			if (checkInfo()) {
				updateDefaultSend();
			}
			break;
		}
	}

	/**
	 * Checks the required fields in a fixed order and shows a toast for only the first problem;
	 * discount and notes are optional. For example, a range of "0" shows empty_send_range and
	 * returns false, while a range of "5" with every fee filled returns true. The "0" comparison
	 * uses the untrimmed text.
	 */
	public boolean checkInfo() {
		boolean flag = false;
		if (TextUtils.isEmpty(addressTextView.getText().toString().trim())) {
			showToast(R.string.input_self_take_address);
		} else if (TextUtils.isEmpty(countryEditText.getText().toString().trim())) {
			showToast(R.string.input_country_send_money);
		} else if (TextUtils.isEmpty(cityEditText.getText().toString().trim())) {
			showToast(R.string.input_city_send_money);
		} else if (TextUtils.isEmpty(sendRangeEditText.getText().toString().trim())) {
			showToast(R.string.input_send_range);
		} else if (sendRangeEditText.getText().toString().equals("0")) {
			showToast(R.string.empty_send_range);
		} else if (TextUtils.isEmpty(sendMoneyEditText.getText().toString().trim())) {
			showToast(R.string.input_send_money);
		} else if (TextUtils.isEmpty(beginMoneyEditText.getText().toString().trim())) {
			showToast(R.string.input_begin_send_moeny);
		} else if (TextUtils.isEmpty(freeSendEditText.getText().toString().trim())) {
			showToast(R.string.input_free_send_money);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the address and coordinates stay unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				addressTextView.setText(data.getStringExtra("address"));
				// A coordinate is taken only when it is greater than zero. A missing extra
				// defaults to 0 and keeps the previous value, as does a negative one.
				if (data.getDoubleExtra("la", 0) > 0) {
					la = String.valueOf(data.getDoubleExtra("la", 0));
				}

				if (data.getDoubleExtra("lo", 0) > 0) {
					lo = String.valueOf(data.getDoubleExtra("lo", 0));
				}
				break;
			}
		}
	}
}
