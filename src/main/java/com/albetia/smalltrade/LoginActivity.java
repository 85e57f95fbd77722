/*
 * Checks the phone and password on the UI thread, then sends them to the server on a worker
 * thread, which passes the reply code back to handler as a LOGIN message. The handler runs on the
 * main thread: it dismisses the progress dialog and picks a toast by code. Only code 100 with a
 * parsed user saves the login through saveInfo and closes the screen. The worker writes model
 * before it sends the message, so the handler reads the user from that same request. Both clear
 * icons follow their field's text through DelIconWatcher.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.LoginModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录界面: logs in with phone and password. On success the user is saved as the other screens
 * read it, and the screen closes, so the screen that sent the user here is back on top.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The what of the message the worker in login sends; the handler ignores any other what.
	 */
	private final int LOGIN = 1;
	private EditText nameEditText, pwdEditText;
	private ImageView nameDelImageView, pwdDelImageView;
	private TextView forgetPwdTextView, loginTextView, registerTextView;
	/** The user the server returns; set on the worker thread before the message is sent. */
	private LoginModel model;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case LOGIN:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					// A 100 reply whose result did not parse into a LoginModel still counts as a
					// failure, so saveInfo never stores a null model.
					if (model == null) {
						showToast(R.string.login_fa);
					} else {
						showToast(R.string.login_su);
						saveInfo();
						finish();
					}
					break;
				// 103: the phone has no account.
				case 103:
					showToast(R.string.phone_error);
					break;
				// 104: the password does not match.
				case 104:
					showToast(R.string.error_name_pwd);
					break;
				default:
					showToast(R.string.login_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_login, null);
		nameEditText = getView(view, R.id.et_log_name);
		nameDelImageView = getView(view, R.id.iv_log_name_del);
		pwdEditText = getView(view, R.id.et_log_pwd);
		pwdDelImageView = getView(view, R.id.iv_log_pwd_del);
		forgetPwdTextView = getView(view, R.id.tv_forget_pwd);
		loginTextView = getView(view, R.id.tv_log);
		registerTextView = getView(view, R.id.tv_register);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.login);
		// The last phone that logged in is offered again.
		nameEditText.setText(UserInfoUtils.getUserInfo(context, UserInfoUtils.LOGIN_NAME));
		// Moves the cursor to the end of the prefilled phone so that typing carries on from it.
		nameEditText.setSelection(nameEditText.getText().length());
		// Sets the icons to match the prefilled text, because the watchers react only to later
		// changes.
		showDelIcon(nameEditText, nameDelImageView);
		showDelIcon(pwdEditText, pwdDelImageView);
	}

	@Override
	protected void initListeners() {
		nameDelImageView.setOnClickListener(this);
		pwdDelImageView.setOnClickListener(this);
		forgetPwdTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		nameEditText.addTextChangedListener(new DelIconWatcher(nameEditText, nameDelImageView));
		pwdEditText.addTextChangedListener(new DelIconWatcher(pwdEditText, pwdDelImageView));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_log_name_del:
			nameEditText.setText("");
			break;
		case R.id.iv_log_pwd_del:
			pwdEditText.setText("");
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(context, ForgetPwdActivity.class));
			break;
		case R.id.tv_register:
			startActivity(new Intent(context, RegisterTestActivity.class));
			break;
		case R.id.tv_log:
			if (checkInfo()) {
				login();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks phone and password in order and shows only the first problem.
	 */
	private boolean checkInfo() {
		// Leading and trailing blanks are dropped before each check, the same trimming that login
		// and saveInfo apply.
		String name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.input_usertel);
		} else if (!isMobileNO(name)) {
			showToast(R.string.usertel_format);
		} else if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
			showToast(R.string.input_pwd);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 验证手机号
	 */
	public boolean isMobileNO(String mobiles) {
		// Exactly 11 digits with a leading 1: "13800000000" matches, while the 10-digit
		// "1380000000" and "+8613800000000" do not.
		Pattern p = Pattern.compile("^1[0-9]{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 登录: the plain password is handed to UserDataManager.login, which hashes it.
	 */
	private void login() {
		showProgressDialog(R.string.logining);
		// Read here on the UI thread and captured as finals, so the worker never touches the
		// views.
		final String login_name = nameEditText.getText().toString().trim();
		final String login_pwd = pwdEditText.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String la = UserInfoUtils.getUserInfo(context, "la");
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				// If either stored coordinate is missing, both are sent as "0", so a latitude
				// never goes out without its longitude.
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				String result = UserDataManager.login("", "0", la, lo, login_pwd, login_name);
				Log.i("chh", "login result===" + result);
				model = ModelUtils.getModel("code", "result", LoginModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				// obtainMessage takes a pooled Message bound to this handler; arg1 carries the
				// code that the handler switches on.
				Message msg = handler.obtainMessage();
				msg.what = LOGIN;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 登录成功保存用户信息: the server's user, then the phone and the digest of the password as typed
	 * (SureApplyActivity and UpdatePwdActivity compare the digest of typed text with login_pwd). The publish and
	 * notice tabs are told to reload for this user.
	 */
	private void saveInfo() {
		UserInfoUtils.saveUserInfo(context, model);
		UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.LOGIN_NAME, nameEditText.getText().toString().trim());
		UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.LOGIN_PWD, UserInfoUtils.pwdHash(pwdEditText.getText().toString().trim()));
		UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.PUBLISH_UPDATE, "1");
		UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.NOTICE_UPDATE, "1");
	}

	/** Shows a field's clear icon only while the field holds text. */
	private void showDelIcon(EditText editText, ImageView delImageView) {
		// INVISIBLE rather than GONE keeps the icon's space, so the field's width does not jump as
		// text comes and goes.
		delImageView.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Keeps a clear icon in step with its field.
	 */
	private class DelIconWatcher implements TextWatcher {
		private EditText editText;
		private ImageView delImageView;

		public DelIconWatcher(EditText editText, ImageView delImageView) {
			this.editText = editText;
			this.delImageView = delImageView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including setText("") from the clear icons, which hides the
			// icon again.
			showDelIcon(editText, delImageView);
		}
	}
}
