/*
 * Submits either a refund request or an order complaint for the order id from the intent, chosen
 * by the is_complaint extra. The user picks a radio button: the first three map to fixed reason
 * strings, and the "other" button shows a text field for a free reason. Confirm finds the checked
 * button, turns its index into type 1 to 4, and calls applyRefound or addOrderComplaint. Each
 * posts on a background thread and sends the response code to the handler, which shows the outcome
 * and closes the screen on success.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

public class ApplyRefoundActivity extends BaseActivity implements View.OnClickListener{

	private EditText resonEditText;
	private RadioGroup radioGroup;
	private TextView sureTextView;
	private RadioButton firstButton,secondButton,thirdButton;
	/**
	 * Message.what tags that let the single handler tell refund responses from complaint
	 * responses.
	 */
	private final int APPLY_REFOUND = 0;
	private final int  ADD_COMPLAINT = 1;
	private String order_id = "";
	/**
	 * Read once in initValues; it decides the title, the button labels, the hint and which request
	 * confirm sends.
	 */
	private boolean is_complaint = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_apply_refound, null);
		resonEditText = getView(view, R.id.et_refound_reason);
		sureTextView = getView(view, R.id.tv_sure);
		radioGroup = getView(view, R.id.rg_reason);
		firstButton = getView(view, R.id.rb_refund_reason_one);
		secondButton = getView(view, R.id.rb_refund_reason_two);
		thirdButton = getView(view, R.id.rb_refund_reason_three);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		is_complaint = getIntent().getBooleanExtra("is_complaint", false);
		if (is_complaint) {
			titleBaseTextView.setText(R.string.complaint_add);
			// In complaint mode the first three buttons are relabelled, but the request text is
			// read again from the same string resources in addOrderComplaint.
			firstButton.setText(R.string.reason_complaint_first);
			secondButton.setText(R.string.reason_complaint_second);
			thirdButton.setText(R.string.reason_complaint_third);
		}else {
			titleBaseTextView.setText(R.string.apply_refound);
		}
		order_id = getIntent().getStringExtra("order_id");
		// The free-text field stays hidden until the "other" button is clicked.
		resonEditText.setVisibility(View.GONE);
		sureTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		
		// Each radio child gets the activity as click listener, so onClick can show or hide the
		// free-text field as the choice changes.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
	}

	/**
	 * Types 1 to 3 send a fixed refund reason string; any other type, which confirm passes as 4,
	 * sends the trimmed free text.
	 */
	public void applyRefound(int type){
		showProgressDialog(R.string.submiting);
		String apply_reason = "";
		if (type == 1) {
			apply_reason = getString(R.string.reason_refund_one);
		}else if (type == 2) {
			apply_reason = getString(R.string.reason_refund_two);
		}else if (type == 3) {
			apply_reason = getString(R.string.reason_refund_three);
		}else {
			apply_reason = resonEditText.getText().toString().trim();
		}
		// Copied into final locals so the anonymous Runnable can capture them; the user id is read
		// on the main thread before the thread starts.
		final String reason = apply_reason;
		final String user_id =  UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = GoodsDataManager.applyRefund(reason, user_id, order_id);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "refound result ==="+result);
				Message msg = handler.obtainMessage();
				msg.what = APPLY_REFOUND;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Same flow as applyRefound, but with the complaint reason strings and the complaint endpoint,
	 * tagged ADD_COMPLAINT.
	 */
	public void addOrderComplaint(int type){
		showProgressDialog(R.string.submiting);
		String apply_reason = "";
		if (type == 1) {
			apply_reason = getString(R.string.reason_complaint_first);
		}else if (type == 2) {
			apply_reason = getString(R.string.reason_complaint_second);
		}else if (type == 3) {
			apply_reason = getString(R.string.reason_complaint_third);
		}else {
			apply_reason = resonEditText.getText().toString().trim();
		}
		final String reason = apply_reason;
		final String user_id =  UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.addOrderComplaint(user_id, order_id, reason);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "refound result ==="+result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMPLAINT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case APPLY_REFOUND:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.apply_su);
					// When opened with is_info, the caller gets RESULT_OK with is_submit=true;
					// otherwise the screen just finishes with no result set.
					if(getIntent().getBooleanExtra("is_info", false)){
						Intent intent = new Intent(context,OrderDetailsActivity.class);
						intent.putExtra("is_submit", true);
						setResult(RESULT_OK, intent);
					}
					finish();
					break;
					default:
					showToast(R.string.apply_fa);
	
					break;
				}
				break;	
			case ADD_COMPLAINT:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.submit_su);
					finish();
					break;
				// Only the complaint branch handles 100001, with its own message; in the refund
				// branch that code falls to the generic failure toast.
				case 100001:
					showToast(R.string.net_contact_error);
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sure:
				// The loop stops at the first checked button; if none is checked, confirm does
				// nothing.
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					RadioButton button = (RadioButton) radioGroup.getChildAt(i);
					if (button.isChecked()) {
						if (is_complaint) {//complaint
							// Index 3, sent as type 4, takes its reason from the text field, so an
							// empty field is rejected with a toast instead of being sent.
							if (i == 3 && (TextUtils.isEmpty(resonEditText.getText().toString().trim()))) {
								showToast(R.string.input_complaint_content);
							}else {
								addOrderComplaint(i+1);
							}
						}else {//refound
							if (i == 3 && (TextUtils.isEmpty(resonEditText.getText().toString().trim()))) {
								showToast(R.string.refound_reason);
							}else {
								applyRefound(i+1);
							}
						}
						break;
					}
				}
				break;
			case R.id.rb_refund_reason_one:
				resonEditText.setVisibility(View.GONE);
				break;
			case R.id.rb_refund_reason_two:
				resonEditText.setVisibility(View.GONE);
				break;
			case R.id.rb_refund_reason_three:
				resonEditText.setVisibility(View.GONE);
				break;
			// Only this button shows the free-text field, and in complaint mode it swaps the hint
			// for the complaint prompt.
			case R.id.rb_refund_reason_other:
				resonEditText.setVisibility(View.VISIBLE);
				sureTextView.setVisibility(View.VISIBLE);
				if (is_complaint) {//complaint
					resonEditText.setHint(R.string.input_complaint_content);
				}
				break;
	
			default:
				break;
		}
	}
	
}
