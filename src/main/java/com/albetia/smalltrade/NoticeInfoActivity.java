/*
 * Shows one notice's text and reports the notice as read to the server. initValues either shows
 * the "content" extra at once or fetches the notice by its "id" extra on a worker thread. Either
 * way it then starts a second worker thread for the read mark. Both threads post their result code
 * to handler, which runs on the thread that created the activity and does all view and
 * stored-count updates there.
 */
package com.albetia.smalltrade;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.NoticeDataManager;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseDataActivity;

public class NoticeInfoActivity extends BaseDataActivity {

	private TextView textView;

	/**
	 * Dispatches on what: ADD_NOTICE_SIGN adjusts the stored unread count, and GET_INFO picks the
	 * load state from the code in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_NOTICE_SIGN:
				// On code 100 the stored "read_count" drops by one but never below zero: "3"
				// becomes "2", while "0" or a missing value stays as it is.
				if (msg.arg1 == 100) {
					int read_count = 0;
					if(!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "read_count"))){
						read_count = Integer.valueOf(UserInfoUtils.getUserInfo(context, "read_count"));
					}
					if (read_count > 0) {
						read_count--;
						UserInfoUtils.saveUserInfoByName(context, "read_count", read_count + "");
					}
				}
				break;
			case GET_INFO:
				// -1 shows the failed state, 100 shows the fetched content, and any other code
				// shows the no-data state.
				switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					textView.setText((String) msg.obj);
					break;

				default:
					onFirstLoadNoData();
					break;
				}
				break;
			}
		};

	};

	private final int ADD_NOTICE_SIGN = 0;
	private final int GET_INFO = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_notice_info, null);
		textView = getView(view, R.id.textView);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.notice_info);

		String content = getIntent().getStringExtra("content");
		Log.i("xiao", "content==" + content);
		if (TextUtils.isEmpty(content)) {// 没有内容，下载数据
			getNoticeInfo(getIntent().getStringExtra("id"));
		} else {
			textView.setText(content);
			onFirstLoadSuccess();
		}
		// Runs whether the text came from the extra or from the network, so every opening of this
		// screen sends the read mark.
		addNoticeSign(getIntent().getStringExtra("id"));
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * 加载数据
	 */
	private void getNoticeInfo(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = NoticeDataManager.getNoticeInfo(id);
				Log.i("xiao", "addNoticeSign==" + result);

				String content = JsonParse.getResult(result, "result", "content", true);
				int code = JsonParse.getResponceCode(result);
				Message obtainMessage = handler.obtainMessage();
				obtainMessage.what = GET_INFO;
				obtainMessage.arg1 = code;
				obtainMessage.obj = content;
				handler.sendMessage(obtainMessage);
			}
		}).start();

	}

	private void addNoticeSign(final String id) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("xiao", "addNoticeSign==id==" + id);
				String result = NoticeDataManager.addNoticeSign(user_id, id);
				Log.i("xiao", "addNoticeSign==" + result);
				int code = JsonParse.getResponceCode(result);
				Message obtainMessage = handler.obtainMessage();
				obtainMessage.what = ADD_NOTICE_SIGN;
				obtainMessage.arg1 = code;
				handler.sendMessage(obtainMessage);
			}
		}).start();

	}

}
