/*
 * Resets a password in two steps on one screen. Step one validates the phone number, stores it in
 * user info as "telphone", swaps the visible layouts and relabels the button. Step two validates
 * the new password and the verification code and submits them. Both the code request and the
 * update read the phone back from user info, so they depend on step one having stored it. Network
 * calls run on threads and report through one Handler; a successful code request starts a
 * 120-second Timer countdown whose ticks also pass through that Handler and block new requests.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码界面
 * 
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	/** 呈现手机号码的LinearLayout */
	private LinearLayout phoneLayout;
	/** 呈现新密码的LinearLayout */
	private LinearLayout pwdLayout;
	/** 手机号码的输入框 */
	private EditText phoneEditText;
	/** 新密码的输入框 */
	private EditText newPwdEditText;
	/** 确认密码的输入框 */
	private EditText surePwdEditText;
	/** 验证码的输入框 */
	private EditText verifyCodeEditText;
	/** 获取验证码的按钮 */
	private TextView getCodeTextView;
	/** 确定按钮 */
	private TextView sureTextView;
	/** 更新密码 */
	private final int UPDATE_PWD = 2;
	/** 验证码 */
	private final int VERIY_CODE = 1;
	/** 调用timer */
	private Timer timer;
	/** 时长 */
	private int countDown = 0;
	/** 显示时长 */
	private final int SHOW_TIME = 3;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_forget_pwd, null);
		phoneLayout = getView(view, R.id.ll_phone);
		phoneEditText = getView(view, R.id.et_phone);
		pwdLayout = getView(view, R.id.ll_pwd);
		newPwdEditText = getView(view, R.id.et_new_pwd);
		surePwdEditText = getView(view, R.id.et_sure_pwd);
		verifyCodeEditText = getView(view, R.id.et_verify_code);
		getCodeTextView = getView(view, R.id.tv_verify_code);
		sureTextView = getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.forget_pwd);
		phoneLayout.setVisibility(View.VISIBLE);
		pwdLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// The button label picks the step: while it matches tv_next a click validates the
			// phone, and after it becomes tv_submit clicks go to checkUpdateInfo.
			if (sureTextView.getText().toString().trim()
					.equals(getString(R.string.tv_next))) {
				if (checkPhone()) {
					Log.i("chh", "zhixing");
					// The phone is stored before moving on because getVerifyCode and updatePwd
					// read it from user info, not from the input box.
					UserInfoUtils.saveUserInfoByName(context, "telphone",
							phoneEditText.getText().toString().trim());
					phoneLayout.setVisibility(View.GONE);
					pwdLayout.setVisibility(View.VISIBLE);
					sureTextView.setText(R.string.tv_submit);
				}
			} else {
				if (checkUpdateInfo()) {
					updatePwd();
				}
			}
			break;
		case R.id.tv_verify_code:
			// A countDown above zero means a countdown is running, so taps are ignored until it
			// reaches zero.
			if (countDown <= 0) {
				getVerifyCode();
			}
			break;
		}

	}

	/**
	 * 验证输入密码
	 * 
	 * @return
	 */
	public boolean checkUpdateInfo() {
		// The checks run in order and only the first failure shows a toast; new "abc" with confirm
		// "abd" shows the mismatch toast and never checks the code.
		boolean valid = false;
		if (TextUtils.isEmpty(newPwdEditText.getText().toString().trim())) {
			showToast(R.string.input_new_pwd);
		} else if (!newPwdEditText.getText().toString().trim()
				.equals(surePwdEditText.getText().toString().trim())) {
			showToast(R.string.input_reg_unequal);
		} else if (TextUtils.isEmpty(verifyCodeEditText.getText().toString()
				.trim())) {
			showToast(R.string.input_verify_code);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 验证手机号码
	 * 
	 * @return
	 */
	public boolean checkPhone() {
		boolean valid = false;
		// An empty number and a badly formed number show the same toast.
		if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
			showToast(R.string.input_usertel);
		} else if (!isMobileNO(phoneEditText.getText().toString().trim())) {
			showToast(R.string.input_usertel);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 正则表达式验证手机号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Matches a 1 followed by exactly ten digits: "10000000000" (11 characters) passes and
		// "1000000000" (10 characters) fails.
		Pattern p = Pattern.compile("^1[0-9]{10}$");

		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 更新密码
	 */
	public void updatePwd() {
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The arguments are the code, the new password and the phone stored at step one.
				String result = UserDataManager.updatePwd(verifyCodeEditText
						.getText().toString().trim(), newPwdEditText.getText()
						.toString().trim(), UserInfoUtils.getUserInfo(context,
						"telphone"));
				Log.i("chh", "update pwd result===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_PWD;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		// No progress dialog is shown here; the phone comes from user info.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_tel = UserInfoUtils.getUserInfo(context, "telphone");
				String result = UserDataManager
						.getVerifyCode(user_tel);
				Log.i("chh", "verify code result is====" + result);
				Log.i("chh", "verify code result is====" + user_tel);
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
		public void handleMessage(Message msg) {
			// This runs for every message, including each countdown tick.
			dismissProgressDialog();
			switch (msg.what) {
			case UPDATE_PWD:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.update_su);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				// 104, 105 and 103 have their own toasts; any other code besides 100 and -1 shows
				// the generic failure.
				case 104:
					showToast(R.string.verify_error);
					break;
				case 105:
					showToast(R.string.verify_outtime);
					break;
				case 103:
					showToast(R.string.no_exist);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			case VERIY_CODE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.get_su);
					// The countdown starts only after a success, so a failed request can be
					// retried at once.
					showTime();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.not_bound_phone);
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case SHOW_TIME:
				// With 119 seconds left, the button reads "119" followed by the send_latter text.
				if (countDown == 0) {
					getCodeTextView.setText(R.string.send_again);
				} else {
					getCodeTextView.setText(countDown + getString(R.string.send_latter));
				}
			}
		}
	};

	/**
	 * 倒计时
	 */
	public void showTime() {
		// The task runs at once and then every 1000 ms; the first tick lowers 120 to 119, and the
		// tick after the one that reaches 0 cancels the timer and shows the send-again label.
		// Timer ticks run off the main thread, so the label is updated only through the Handler.
		countDown = 120;
		// A countdown still running from an earlier send stops, so only one timer counts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (countDown == 0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				} else {
					countDown--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);
	}

	/** The countdown stops with the screen. */
	@Override
	protected void onDestroy() {
		// timer stays null if no code was ever sent successfully.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
