/*
 * Lets the signed-in user set a new password once a verification code has been sent. The code
 * request is keyed by the stored user_id, and a reply of 100 starts a 120-second Timer countdown
 * that relabels the button and blocks further requests. A confirm click checks the fields and
 * rejects a password whose digest equals the stored login_pwd. It then sends the code, the new
 * password and the stored telphone from a worker thread. The main-thread handler turns each result
 * code into a toast, and on success stores the new digest and closes the screen.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class UpdatePwdActivity extends BaseActivity implements OnClickListener {
	private EditText newPwdEditText, surePwdEditText, verifyCodeEditText;
	private TextView getCodeTextView, sureTextView;
	/**
	 * Message what codes for an update result, a code request result, and countdown ticks
	 * (SHOW_TIME).
	 */
	private final int UPDATE_PWD = 2, VERIY_CODE = 1;
	/**
	 * Seconds left in the countdown; the button only requests a code when this is 0 or less.
	 */
	private int seconds = 0;
	private final int SHOW_TIME = 3;
	private Timer timer;

	@Override
	protected void initView() {
		View contentView = View.inflate(context, R.layout.activity_update_pwd,
				null);
		newPwdEditText = getView(contentView, R.id.et_new_pwd);
		surePwdEditText = getView(contentView, R.id.et_sure_pwd);
		verifyCodeEditText = getView(contentView, R.id.et_verify_code);
		getCodeTextView = getView(contentView, R.id.tv_verify_code);
		sureTextView = getView(contentView, R.id.tv_sure_update);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.update_pwd);
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verify_code: // 发送验证码
			if (seconds <= 0) {
				getVerifyCode();
			}
			break;
		case R.id.tv_sure_update: // 确认更新
			if (checkInfo()) {
				// The digest of the trimmed text is compared. A new password whose digest equals
				// the stored login_pwd is rejected before any request.
				if (UserInfoUtils.pwdHash(newPwdEditText.getText().toString().trim())
						.equals(UserInfoUtils.getUserInfo(context, "login_pwd"))) {
					showToast(R.string.not_equal);//与原密码相同
				} else {
					updatePwd();

				}
			}
			break;
		default:
			break;
		}
	}

	public boolean checkInfo() {
		// The first failing check shows its toast; both passwords are compared after trimming, so
		// "abc " and "abc" count as equal.
		if (TextUtils.isEmpty(newPwdEditText.getText().toString().trim())) {
			showToast(R.string.input_new_pwd);
		} else if (!newPwdEditText.getText().toString().trim()
				.equals(surePwdEditText.getText().toString().trim())) {
			showToast(R.string.input_reg_unequal);
		} else if (TextUtils.isEmpty(verifyCodeEditText.getText().toString()
				.trim())) {
			showToast(R.string.input_verify_code);
		} else
			return true;
		return false;
	}

	public void updatePwd() {
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The phone sent is the stored telphone, not anything typed on this screen.
				String result = UserDataManager.updatePwd(verifyCodeEditText
						.getText().toString().trim(), newPwdEditText.getText()
						.toString().trim(),
						UserInfoUtils.getUserInfo(context, "telphone"));
				Log.i("chh", "update pwd result===" + result);
				// 请求结果码
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_PWD;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 获得验证码
	public void getVerifyCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// The code is requested by user id; a 103 reply means no phone is bound to the
				// account.
				String result = UserDataManager.getVerifyCodeId(user_id);
				Log.i("chh", "verify code result is====" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = VERIY_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including each countdown tick and code-request reply, not
			// just update results.
			dismissProgressDialog();
			switch (msg.what) {
			case UPDATE_PWD:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100: {
					showToast(R.string.update_su);
					// Saving the digest lets the reuse check in onClick reject this same password
					// next time.
					UserInfoUtils.saveUserInfoByName(context, "login_pwd", UserInfoUtils.pwdHash(newPwdEditText.getText().toString().trim()));
					finish();
				}
					break;
				case 103: {
					showToast(R.string.no_exist);
				}
					break;
				case 104: {
					showToast(R.string.verify_error);
				}
					break;
				case 105: {
					showToast(R.string.verify_outtime);
				}
					break;
				// Any code not listed, including ones the server adds later, shows the generic
				// failure toast.
				default:
					showToast(R.string.update_fa);
					break;
				}

				break;
			case VERIY_CODE: {
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100: {// 验证码发送成功
					showToast(R.string.get_su);
					showTime();
				}
					break;
				case 103: {// 未绑定手机
					showToast(R.string.not_bound_phone);
				}
					break;
				default: {// 验证码发送失败
					showToast(R.string.get_fa);
				}
					break;
				}
			}
				break;
			case SHOW_TIME: {
				if (seconds == 0) {
					getCodeTextView.setText(R.string.send_again);
				} else {
					getCodeTextView.setText(seconds
							+ getString(R.string.send_latter));
				}
			}

				break;
			default:
				break;
			}
		}
	};

	// 显示时间
	public void showTime() {
		// The first tick runs at once and brings seconds to 119; about 119 s later it reaches 0
		// and the label shows send_again, and the next tick cancels the timer.
		seconds = 120;
		// A countdown still running from an earlier send stops, so only one timer counts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread, and every tick posts SHOW_TIME so the label changes
				// on the main thread.
				if (seconds == 0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				} else {
					seconds--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);

	}

	/** The countdown stops with the screen. */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
