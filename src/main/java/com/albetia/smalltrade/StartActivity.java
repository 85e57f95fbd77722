/*
 * Launch screen. It shows only its layout and marks loading as done at once. It logs a "start"
 * statistics event, then waits one second and routes the user by whether a city is stored. The
 * user goes either to the city list, flagged as first use, or to the main screen. This screen then
 * finishes, so the back button does not return to it.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseDataActivity;

public class StartActivity extends BaseDataActivity {

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);

		// The one-second delay is the only wait; the message's what value is ignored by the
		// handler.
		handler.sendEmptyMessageDelayed(0, 1000);

		StatService.onEvent(context.getApplicationContext(), "start", "pass", 1);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_start, null);
		addViewToContainer(view);

		// 不加载数据
		onFirstLoadSuccess();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A missing or empty stored "city_id" is treated as a first run and sends the user to
			// the city list with "is_first" set.
			if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "city_id"))) {
				Intent intent = new Intent(context, CityListActivity.class);
				intent.putExtra("is_first", true);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}

		};
	};

	@Override
	protected void initListeners() {

	}

}
