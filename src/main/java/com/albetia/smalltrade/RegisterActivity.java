/*
 * Registers a new user account from a phone number, password, confirmation and SMS code. Taps on
 * the code link and the register button start worker threads that call UserDataManager and reduce
 * the JSON reply to a code with JsonParse. Each thread posts that code to a Handler, which turns
 * it into a toast and closes the screen when the register reply is 100. A Timer shares the seconds
 * field with the click handler: it counts down after a code is sent and blocks new code requests
 * until it reaches 0.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册页面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The values REGISTER, VERIY_CODE and SHOW_TIME go in Message.what and tell handleMessage
	 * whether a message carries a register reply, a code reply or a countdown tick.
	 */
	private final int REGISTER = 2;
	private final int VERIY_CODE = 1;
	private TextView registerTextView;
	private EditText phoneEditText;
	private EditText pwdEditText;
	private EditText verifyCodeEditText;
	private EditText surePwdEditText;
	private TextView getCodeTextView;
	//显示倒计时
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; 0 means no countdown is running. The
	 * timer thread writes it and onClick reads it on the main thread.
	 */
	private int seconds = 0;
	private final int SHOW_TIME = 3;
	/**
	 * The handler is created while the activity is built, so it binds to the main looper and
	 * handleMessage runs on the UI thread, where the toasts and label updates are made.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			// This runs for every message, including the countdown ticks once a second.
			dismissProgressDialog();
			switch (msg.what) {
			case VERIY_CODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case 100:
					showToast(R.string.get_su);
					// Only reply code 100 starts the 120-second countdown; other codes leave
					// seconds at 0, so the link can be tapped again at once.
					showTime();
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case REGISTER:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.register_su);
					finish();
					break;
				case 103:
					showToast(R.string.phone_error);
					break;
				case 104:
					showToast(R.string.name_exist);
					break;
				case 105:
					showToast(R.string.code_error);
					break;
				case 106:
					showToast(R.string.code_time_out);
					break;
				default:
					showToast(R.string.register_fa);
					break;
				}
				break;
			case SHOW_TIME:
				if(seconds == 0)
				{
					getCodeTextView.setText(R.string.send_again);
				}else//倒计时显示剩余时间
				{
					// With seconds at 45 the link reads 45 followed by the send_latter text.
					getCodeTextView.setText(seconds+getString(R.string.send_latter));
				}
				break;
			}
		};
	};
	
	
	@Override
	protected void initView() {
		View contentView = View.inflate(context, R.layout.activity_register, null);
		phoneEditText = getView(contentView, R.id.et_reg_name);
		pwdEditText = getView(contentView, R.id.et_reg_pwd);
		surePwdEditText = getView(contentView, R.id.et_reg_sure_pwd);
		verifyCodeEditText = getView(contentView, R.id.et_verify_code);
		getCodeTextView = getView(contentView, R.id.tv_verify_code);
		registerTextView = getView(contentView, R.id.tv_register);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.register);
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verify_code:
			if (seconds > 0) {
			} else {
				getVerifyCode();
			}
			break;
		case R.id.tv_register:
			if (checkInfo()) {
				register();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_tel = phoneEditText.getText().toString().trim();
				// The number is not checked by isMobileNO on this path; a reply code of 103
				// becomes the phone_format toast.
				String result = UserDataManager.getVerifyCode(user_tel);
				Log.i("chh", "verify code result is===="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = VERIY_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 显示定时器
	 */
	public void showTime()
	{
		seconds = 120;
		// A countdown still running from an earlier send stops, so only one timer counts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Delay 0 and period 1000 ms mean the first tick runs at once and drops 120 to 119. The
		// tick that reaches 0 shows send_again, and the following tick cancels the timer.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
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
	
	/**
	 * 用户注册
	 */
	public void register()
	{
		showProgressDialog(R.string.registering);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//获取唯一标识码
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The device id with a _user suffix goes to UserDataManager.register as its second
				// argument.
				String clientid = telephonyManager.getDeviceId();
				String result = UserDataManager.register(verifyCodeEditText.getText().toString().trim(), clientid+ "_" + "user", "0", pwdEditText.getText().toString().trim(), phoneEditText.getText().toString().trim());
				Log.i("chh", "registerResult==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = REGISTER;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 输入信息校验
	 */
	public boolean checkInfo()
	{
		// The checks run in order and stop at the first failure, so only one toast shows. The
		// phone must be non-empty and pass isMobileNO, the password must be non-empty and equal
		// the confirmation after trimming, and the code must be non-empty.
		boolean passed = false;
		if(TextUtils.isEmpty(phoneEditText.getText().toString().trim()))
		{
			showToast(R.string.input_reg_name);
		}else if(!isMobileNO(phoneEditText.getText().toString().trim())){
			showToast(R.string.phone_error);
		}else if(TextUtils.isEmpty(pwdEditText.getText().toString().trim()))
		{
			showToast(R.string.input_reg_pwd);
		}else if(!pwdEditText.getText().toString().trim().equals(surePwdEditText.getText().toString().trim())){
			showToast(R.string.input_reg_unequal);
		}else if(TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim())){
			showToast(R.string.input_verify_code);
		}else{
			passed = true;
		}
		return passed;
	}
	
	/**
	 * 验证手机号
	 * @param mobiles
	 * @return
	 */
    public boolean isMobileNO(String mobiles){  
        // Eleven digits starting with 1: 13812345678 matches, while 1381234567 (ten digits) and
        // 23812345678 fail. The pattern is compiled on each call.
        String telRegex = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }  

	/** The countdown stops with the screen. */
	@Override
	protected void onDestroy() {
		// No further ticks are scheduled once the timer is cancelled before the base class tears
		// the screen down.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
