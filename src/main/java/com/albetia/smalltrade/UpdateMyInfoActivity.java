/*
 * Edits one field of the signed-in user's profile, picked by the numeric "mark" extra: 1
 * nick_name, 3 telphone, 4 qq_account, 5 weixin_account, 6 microblog_account. initValues shows
 * only that field's row and pre-fills it from stored user info. The save click runs the matching
 * check and then updateMyInfo on a worker thread. That thread posts the server's result code to
 * the main-thread handler, which shows a toast, and on success stores the value locally and closes
 * the screen. In phone mode a verification code is requested first, and a one-second Timer counts
 * seconds down from 120, relabelling the button and blocking repeat requests while above zero.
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

public class UpdateMyInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * One editor and row per editable field; only the rows for the current mark are shown.
	 */
	private EditText nickNameEditText, phoneEditText, qqEditText, weiXinEditText,
			weiBoEditText, yanzhengEditText;
	private LinearLayout qqLayout, weiXinLayout, weiBoLayout, nickNameLayout,
			phoneLayout, yanzhengLayout;
	/**
	 * key_words holds the trimmed value sent to the server; verify_code and user_tel are refilled
	 * from the editors on each request.
	 */
	private String mark = "", user_id = "", user_tel = "", verify_code = "",
			key_words = "";
	private TextView getYzTextView;
	/**
	 * Message what codes that tell the handler whether a result belongs to an update, a code
	 * request or a countdown tick.
	 */
	private final int VERIY_CODE = 1, UPDATE_MY_INFO = 2;
	/**
	 * Seconds left before another code may be requested; the timer thread writes it and the main
	 * thread reads it, with 0 meaning requests are allowed.
	 */
	private int seconds = 0;
	private final int SHOW_TIME = 3;
	private Timer timer;

	@Override
	protected void initView() {
		View contentView = View.inflate(context,
				R.layout.activity_update_my_info, null);
		qqLayout = getView(contentView, R.id.ll_qq);
		weiXinLayout = getView(contentView, R.id.ll_weixin);
		weiBoLayout = getView(contentView, R.id.ll_weibo);
		nickNameLayout = getView(contentView, R.id.ll_nick_name);
		phoneLayout = getView(contentView, R.id.ll_phone);
		yanzhengLayout = getView(contentView, R.id.ll_yan_zheng);

		qqEditText = getView(contentView, R.id.et_qq);
		weiXinEditText = getView(contentView, R.id.et_weixin);
		weiBoEditText = getView(contentView, R.id.et_weibo);
		nickNameEditText = getView(contentView, R.id.et_nick_name);
		phoneEditText = getView(contentView, R.id.et_phone);
		yanzhengEditText = getView(contentView, R.id.et_yan_zheng);
		getYzTextView = getView(contentView, R.id.tv_get_yanzheng);
		addViewToContainer(contentView);
	}

	@Override
	protected void initValues() {
		moreBaseTextView.setText(R.string.save);
		// mark must be a decimal string: a missing or non-numeric extra makes every
		// Integer.parseInt(mark) here and below throw.
		mark = getIntent().getStringExtra("mark");

		moreBaseTextView.setTextSize(16);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		// Values such as 2 fall to default, so no row is hidden and a save click then does
		// nothing.
		switch (Integer.parseInt(mark)) {
		case 1://昵称
			titleBaseTextView.setText(R.string.nick_name_title);
			phoneLayout.setVisibility(View.GONE);
			yanzhengLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			weiXinLayout.setVisibility(View.GONE);
			weiBoLayout.setVisibility(View.GONE);

			nickNameEditText.setText(UserInfoUtils.getUserInfo(context,
					"nick_name"));
			break;
		// Only phone mode shows the verification row, because checkPhone requires a code.
		case 3://手机号
			titleBaseTextView.setText(R.string.phone_num_title);
			nickNameLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			yanzhengLayout.setVisibility(View.VISIBLE);
			qqLayout.setVisibility(View.GONE);
			weiXinLayout.setVisibility(View.GONE);
			weiBoLayout.setVisibility(View.GONE);

			phoneEditText.setText(UserInfoUtils.getUserInfo(context,
					"telphone"));
			break;
		case 4://qq
			titleBaseTextView.setText(R.string.qq);
			weiXinLayout.setVisibility(View.GONE);
			weiBoLayout.setVisibility(View.GONE);
			nickNameLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			yanzhengLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.VISIBLE);

			qqEditText.setText(UserInfoUtils.getUserInfo(context,
					"qq_account"));
			break;
		case 5://微信
			titleBaseTextView.setText(R.string.weixin);

			weiXinLayout.setVisibility(View.VISIBLE);
			weiBoLayout.setVisibility(View.GONE);
			nickNameLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			yanzhengLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			weiXinEditText.setText(UserInfoUtils.getUserInfo(context,
					"weixin_account"));

			break;
		case 6://微博
			titleBaseTextView.setText(R.string.weibo);

			weiXinLayout.setVisibility(View.GONE);
			weiBoLayout.setVisibility(View.VISIBLE);
			nickNameLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			yanzhengLayout.setVisibility(View.GONE);
			qqLayout.setVisibility(View.GONE);
			weiBoEditText.setText(UserInfoUtils.getUserInfo(context,
					"microblog_account"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		getYzTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_yanzheng: {
			// While the countdown runs (seconds > 0), taps on the get-code button are ignored.
			if (seconds <= 0) {
				getVerifyCode();
			}
		}
			break;
		case R.id.tv_base_top_more:// 更新
			// Each mode's check shows its own toast and returns false on bad input, so no request
			// is sent.
			switch (Integer.parseInt(mark)) {
			case 1: {
				if (checkName()) {
					updateMyInfo();
				}
			}
				break;
			case 3: {
				if (checkPhone()) {
					updateMyInfo();
				}
			}
				break;
			case 4: {
				if (checkQQ()) {
					updateMyInfo();
				}
			}
				break;
			case 5: {
				if (checkWeiXin()) {
					updateMyInfo();
				}
			}
				break;
			case 6: {
				if (checkWeiBo()) {
					updateMyInfo();
				}
			}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	// 跟新用户信息
	public void updateMyInfo() {
		// The dialog is dismissed only by the handler's UPDATE_MY_INFO branch, so every run must
		// end by posting that message.
		showProgressDialog(R.string.updating);
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (Integer.parseInt(mark)) {
				case 1: {
					key_words = nickNameEditText.getText().toString().trim();
				}
					break;
				case 3: {
					key_words = phoneEditText.getText().toString().trim();
				}
					break;
				case 4: {
					key_words = qqEditText.getText().toString().trim();
				}
					break;
				case 5: {
					key_words = weiXinEditText.getText().toString().trim();
				}
					break;
				case 6: {
					key_words = weiBoEditText.getText().toString().trim();
				}
					break;
				default:
					break;
				}
				// The code field is always read and sent; outside phone mode its row is hidden and
				// it is usually empty.
				verify_code = yanzhengEditText.getText().toString().trim();
				user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.updateMyInfo(verify_code,
						key_words, mark, user_id);
				Log.i("chh", "updateinfo result is====" + result);
				// The handler reads -1 as a network error and 100 as success; other values pick
				// specific toasts.
				int code = JsonParse.getResponceCode(result);
				// The result returns through the handler, so the toast, the local save and
				// finish() run on the main thread.
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = UPDATE_MY_INFO;
				handler.sendMessage(msg);
			}
		}).start();

	}

	// 获得验证码
	public void getVerifyCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				verify_code = yanzhengEditText.getText().toString().trim();
				user_tel = phoneEditText.getText().toString().trim();
				// The phone text goes unvalidated here; the server's 103 reply reports a bad
				// format.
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_MY_INFO:
				dismissProgressDialog();
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				// On success the same key that initValues reads is updated, so the next visit
				// pre-fills the new value.
				case 100: {// 成功
					showToast(R.string.update_su);
					switch (Integer.parseInt(mark)) {
					case 1:
						key_words = nickNameEditText.getText().toString()
								.trim();
						UserInfoUtils.saveUserInfoByName(context,
								"nick_name", key_words);
						break;
					case 3:
						key_words = phoneEditText.getText().toString().trim();
						UserInfoUtils.saveUserInfoByName(context,
								"telphone", key_words);
						break;
					case 4:
						key_words = qqEditText.getText().toString().trim();
						UserInfoUtils.saveUserInfoByName(context,
								"qq_account", key_words);
						break;
					case 5:
						key_words = weiXinEditText.getText().toString().trim();
						UserInfoUtils.saveUserInfoByName(context,
								"weixin_account", key_words);
						break;
					case 6:
						key_words = weiBoEditText.getText().toString().trim();
						UserInfoUtils.saveUserInfoByName(context,
								"microblog_account", key_words);
						break;
					default:
						break;
					}
					// Only success closes the screen; every other code leaves the input in place
					// for a retry.
					finish();
				}
					break;
				case 101:
					showToast(R.string.update_fa);
					break;
				case 104: {// 手机格式不正确
					showToast(R.string.phone_format);
				}
					break;
				case 105: {// 验证码错误
					showToast(R.string.verify_error);
				}
					break;
				case 106: {// 验证码已过期
					showToast(R.string.verify_outtime);
				}
					break;
				case 107: {// 昵称已被使用
					showToast(R.string.nick_name_re);
				}
					break;
				case 108: {// 手机号已被绑定
					showToast(R.string.tell_binding_re);
				}
					break;
				// Update codes not listed here end with the dialog closed and no toast.
				default:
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
					// The countdown starts only after the server confirms the send, so a failed
					// send leaves the button usable at once.
					showTime();
				}
					break;
				case 103: {// 手机格式不正确
					showToast(R.string.phone_format);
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
				// Each tick relabels the button, e.g. seconds 87 shows "87" plus the send_latter
				// text, and 0 restores send_again.
				if (seconds == 0) {
					getYzTextView.setText(R.string.send_again);
				} else {
					getYzTextView.setText(seconds + getString(R.string.send_latter));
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
		// The first tick runs at once and brings seconds to 119. seconds reaches 0 about 119 s
		// later, which unlocks the button, and the tick after that stops the timer.
		seconds = 120;
		// A countdown still running from an earlier send stops, so only one timer counts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread; the final tick cancels and still posts SHOW_TIME, so
				// the button ends up showing send_again.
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

	public boolean checkQQ() {
		// Input is trimmed first, so text of only spaces counts as empty and is rejected.
		if (TextUtils.isEmpty(qqEditText.getText().toString().trim())) {
			showToast(R.string.input_qq);
			return false;
		}
		return true;
	}

	public boolean checkWeiXin() {
		if (TextUtils.isEmpty(weiXinEditText.getText().toString().trim())) {
			showToast(R.string.input_weixin);
			return false;
		}
		return true;
	}

	public boolean checkWeiBo() {
		if (TextUtils.isEmpty(weiBoEditText.getText().toString().trim())) {
			showToast(R.string.input_weibo);
			return false;
		}
		return true;
	}

	public boolean checkName() {
		if (TextUtils.isEmpty(nickNameEditText.getText().toString().trim())) {
			showToast(R.string.input_nick_name);
			return false;
		}
		return true;
	}

	public boolean checkPhone() {
		// Checks run in order: empty number, then format, then empty code; empty and malformed
		// numbers show the same toast.
		if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
			showToast(R.string.input_usertel);
		} else if (!isMobileNO(phoneEditText.getText().toString().trim())) {
			showToast(R.string.input_usertel);
		} else if (TextUtils.isEmpty(yanzhengEditText.getText().toString()
				.trim())) {
			showToast(R.string.input_verify_code);
		} else {
			return true;
		}
		return false;
	}

	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1: "12345678901" matches, while a 10-digit or
		// "2"-prefixed string does not.
		Pattern p = Pattern.compile("^1[0-9]{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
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
