/*
 * Collects feedback text, rejects input that is blank after trimming, and sends it with the stored
 * user id on a worker thread. The Handler closes the progress dialog, shows the outcome, and
 * closes the screen on success.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 意见反馈界面
 * 
 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/** 输入反馈内容 */
	private EditText feedBackEditText;
	/** 提交按钮 */
	private TextView submitTextView;
	/** 提交反馈 */
	private final int FEED_BACK = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_feed_back, null);
		feedBackEditText = getView(view, R.id.et_feed_back);
		submitTextView = getView(view, R.id.tv_submit);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.feed_back);
		// Lets long feedback scroll inside the input box.
		feedBackEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
		
	}

	@Override
	protected void initListeners() {
		submitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Trimming makes input of only whitespace count as empty, so it only shows the hint.
			if (TextUtils.isEmpty(feedBackEditText.getText().toString().trim())) {
				showToast(R.string.feed_back_hint);
			} else {
				getFeedBack();
			}
			break;
		}
	}
	/**
	 * 提交意见反馈
	 */
	public void getFeedBack() {
		showProgressDialog(R.string.submiting);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The text is read again on the worker thread and trimmed the same way as in the
				// check.
				String feed_back_content = feedBackEditText.getText().toString().trim();
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.feedBack(user_id, feed_back_content);
				Log.i("chh", "feed back result==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = FEED_BACK;
				handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The progress dialog closes first, for every message.
			dismissProgressDialog();
			switch (msg.what) {
			case FEED_BACK:
				switch (msg.arg1) {
				// 100 closes the screen, 101 shows the failure toast, and every other code,
				// including -1, shows the network error toast.
				case 100:
					showToast(R.string.feed_succece);
					finish();
					break;
				case 101:
					showToast(R.string.feed_fail);
					break;
				default:
					showToast(R.string.net_error);
					break;
				}
				break;
			}
		}
	};
}
