/*
 * Registers a user in three steps on one screen: phone number, then SMS code, then password and
 * confirmation. The register button's current text records the step, and onClick compares it with
 * string resources to decide which fields to check and which views to show next. Code requests and
 * the final registration run on worker threads that post the server reply code to a main-thread
 * Handler. The registration thread also parses the reply into model, which saveInfo stores when
 * the handler sees code 100. A Timer counts down the resend delay, and the agreement radio button
 * attaches and detaches the register button's listener.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.LoginModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 *
 */
public class RegisterTestActivity extends BaseActivity implements View.OnClickListener{
	private final int REGISTER = 2;
	private final int VERIY_CODE = 1;
	private TextView registerTextView;
	private EditText phoneEditText;
	private EditText pwdEditText;
	private EditText verifyCodeEditText;
	private EditText surePwdEditText;
	private TextView getCodeTextView;
	// 显示倒计时
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; 0 means no countdown is running. The
	 * timer thread writes it and onClick reads it on the main thread.
	 */
	private int seconds = 0;
	private final int SHOW_TIME = 3;
	private TextView phoneTextView,codeTextView,pwdTextView,agreementTextView;
	private LinearLayout codeLayout;
	private RadioButton radioButton;
	//注册登录之后保存的用户信息
	private LoginModel model;
    //是否同意平台服务协议
	private boolean is_agree = true;
	private LinearLayout agreementLayout;
	/**
	 * The handler is created with the activity, so it binds to the main looper and handleMessage
	 * runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
					// Unlike the register reply, code 100 here shows no toast; it only starts the
					// 120-second countdown.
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
					// model was assigned on the worker thread before this message was sent, so
					// saveInfo reads the parsed reply.
					saveInfo();
					// When more than two activities are alive, the loop runs only for i = size - 2
					// and finishes that one activity. With 4 alive it finishes index 2, and this
					// screen then finishes itself. With two or fewer alive, only this screen
					// closes.
					ArrayList<Activity> list = ActivityUtils.getInstance().getAliveActivity();
					if(list.size() > 2){
						for (int i = list.size() - 2 ; i < list.size() - 1 ; i ++) {
							Activity activity = list.get(i);
							activity.finish();
						}
					}
					finish();
					break;
				case 103:
					showToast(R.string.phone_error);
					break;
				case 104:
					showToast(R.string.name_exist);
					break;
				// Codes 105 and 106 have no case of their own here and fall into the register_fa
				// toast.
				default:
					showToast(R.string.register_fa);
					break;
				}
				break;
			case SHOW_TIME:
				if (seconds == 0) {
					getCodeTextView.setText(R.string.send_again);
				} else {// 倒计时显示剩余时间
					getCodeTextView.setText(seconds
							+ getString(R.string.send_latter));
				}
				break;
			}
		};
	};

	protected void initView() {
		View contentView = View.inflate(context,
				R.layout.activity_register_test, null);
		phoneTextView = getView(contentView, R.id.tv_reg_name);
		codeTextView = getView(contentView, R.id.tv_reg_verify_code);
		pwdTextView = getView(contentView, R.id.tv_reg_pwd);
		phoneEditText = getView(contentView, R.id.et_reg_name);
		verifyCodeEditText = getView(contentView, R.id.et_reg_verify_code);
		pwdEditText = getView(contentView, R.id.et_reg_pwd);
		surePwdEditText = getView(contentView, R.id.et_sure_pwd);
		codeLayout = getView(contentView, R.id.ll_verify_code);
		getCodeTextView = getView(contentView, R.id.tv_verify_code);
		registerTextView = getView(contentView, R.id.tv_register);
		radioButton = getView(contentView, R.id.rb_register_server);
		agreementTextView = getView(contentView, R.id.tv_register_server);
		agreementLayout = getView(contentView, R.id.ll_register_server);
		addViewToContainer(contentView);
	}

	protected void initValues() {
		titleBaseTextView.setText(R.string.register);
		// Step one shows only the phone field, with its label green; the button text
		// send_verify_code is what onClick later uses to detect this step.
		phoneTextView.setTextColor(getResources().getColor(R.color.green));
		codeTextView.setTextColor(getResources().getColor(R.color.gray_text));
		pwdTextView.setTextColor(getResources().getColor(R.color.gray_text));
		phoneEditText.setVisibility(View.VISIBLE);
		codeLayout.setVisibility(View.GONE);
		pwdEditText.setVisibility(View.GONE);
		surePwdEditText.setVisibility(View.GONE);
		registerTextView.setText(R.string.send_verify_code);
		agreementTextView.setText(Html.fromHtml(getString(R.string.register_server)));
		radioButton.setChecked(true);
	}

	protected void initListeners() {
		registerTextView.setOnClickListener(this);
		getCodeTextView.setOnClickListener(this);
		radioButton.setOnClickListener(this);
		agreementTextView.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verify_code:
			if (seconds > 0) {
			} else {
				getVerifyCode();
			}
			break;
		case R.id.tv_register:
			// The step is read from the button text, so the three button labels must stay distinct
			// strings.
			if (registerTextView.getText().toString().trim()
					.equals(getString(R.string.send_verify_code))) 
			{
				if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) 
				{
					showToast(R.string.input_reg_name);
				} else if (!isMobileNO(phoneEditText.getText().toString().trim())) {
					showToast(R.string.phone_error);
				} else 
				{
					// The view moves to the code step as soon as the request thread starts,
					// without waiting for its reply. A failing reply only shows a toast, and the
					// tv_verify_code link can request again while seconds is 0.
					getVerifyCode();
					phoneTextView.setTextColor(getResources().getColor(R.color.gray_text));
					codeTextView.setTextColor(getResources().getColor(R.color.green));
					pwdTextView.setTextColor(getResources().getColor(R.color.gray_text));
					agreementLayout.setVisibility(View.INVISIBLE);
					phoneEditText.setVisibility(View.GONE);
					codeLayout.setVisibility(View.VISIBLE);
					pwdEditText.setVisibility(View.GONE);
					surePwdEditText.setVisibility(View.GONE);
					registerTextView.setText(R.string.submit_verify_code);
				}
			}else if(registerTextView.getText().toString().trim()
					.equals(getString(R.string.submit_verify_code)))
			{
				// Only emptiness is checked at this step; the code itself is sent to the server
				// later by register.
				if (TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim()))
				{
					showToast(R.string.input_verify_code);
				}else
				{
					phoneTextView.setTextColor(getResources().getColor(R.color.gray_text));
					codeTextView.setTextColor(getResources().getColor(R.color.gray_text));
					pwdTextView.setTextColor(getResources().getColor(R.color.green));
					phoneEditText.setVisibility(View.GONE);
					codeLayout.setVisibility(View.GONE);
					pwdEditText.setVisibility(View.VISIBLE);
					surePwdEditText.setVisibility(View.VISIBLE);
					registerTextView.setText(R.string.register);
				}
			}else //注册
			{
				// Both password fields must be non-empty and equal after trimming before register
				// runs.
				if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
					showToast(R.string.input_reg_pwd);
				}else if(TextUtils.isEmpty(surePwdEditText.getText().toString().trim())){
					showToast(R.string.input_reg_check_pwd);
				}else if (!pwdEditText.getText().toString().trim()
						.equals(surePwdEditText.getText().toString().trim())) {
					showToast(R.string.input_reg_unequal);
				} else {
					register();
				}
			}
			break;
		case R.id.rb_register_server:
			Log.i("xiao", "radioButton=="+radioButton.isChecked());
			// is_agree mirrors the radio button. Clearing it removes the register button's click
			// listener, so no step can advance until the box is checked again.
			if(is_agree)
			{
				is_agree = false;
				radioButton.setChecked(false);
				Log.i("xiao", "radioButton=="+radioButton.isChecked());
				registerTextView.setBackgroundResource(R.drawable.shape_register_bg);
				registerTextView.setOnClickListener(null);
			}else
			{
				is_agree = true;
				radioButton.setChecked(true);
				registerTextView.setBackgroundResource(R.drawable.selector_tv_notice_add);
				registerTextView.setOnClickListener(this);
			}
			break;
		case R.id.tv_register_server:
			//协议
			Intent intent = new Intent(context,AboutHelpActivity.class);
			intent.putExtra("mark", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机号
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		String telRegex = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 用户注册
	 */
	public void register() {
		showProgressDialog(R.string.registering);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Passes an empty string as the second argument and 0 as the third. The code,
				// password and phone come from fields that stay filled while hidden by the earlier
				// steps.
				String result = UserDataManager.register(
						verifyCodeEditText.getText().toString().trim(), "", "0",
						pwdEditText.getText().toString().trim(),
						phoneEditText.getText().toString().trim());
				Log.i("chh", "registerResult===" + result);
				// The reply is used twice: parsed into a LoginModel kept in model, and reduced to
				// the code that goes to the handler.
				model = ModelUtils.getModel("code", "result", LoginModel.class, result,true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = REGISTER;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode() {
		// The sending dialog stays open until handleMessage dismisses it on the reply.
		showProgressDialog(R.string.sending);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_tel = phoneEditText.getText().toString().trim();
				String result = UserDataManager.getVerifyCode(user_tel);
				Log.i("chh", "verify code result is====" + result);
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
	public void showTime() {
		seconds = 120;
		// A countdown still running from an earlier send stops, so only one timer counts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick runs at once and drops 120 to 119. The tick that reaches 0 shows
		// send_again, and the following tick cancels the timer.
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
	 * 注册成功保存用户信息
	 */
	public void saveInfo()
	{
		// Stores the account through UserInfoUtils, combining server fields from model with the
		// phone and password typed on this screen. model must be non-null here, which holds only
		// after a register reply has been parsed.
		UserInfoUtils.saveUserInfoByLogIn(context, model.getUser_fees(), model.getUser_id(), model.getNick_name(),
				phoneEditText.getText().toString().trim(), pwdEditText.getText().toString().trim(), model.getUser_img(),model.getIncome_amount(), 
				model.getPay_amount(), model.getTelphone(), model.getSex(), model.getTotal_num());
		
	}

	/** The countdown stops with the screen. */
	@Override
	protected void onDestroy() {
		// The timer is cancelled before the base class tears the screen down, so no further ticks
		// are scheduled.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
