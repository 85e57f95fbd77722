/*
 * Hosts the four tab fragments in one container. Each fragment is created on first use and is
 * afterwards only hidden and shown, so a tab keeps its state while another is on screen. On each
 * resume the stored unread count is shown at once. For a logged-in user, a worker thread then
 * fetches a fresh count, stores it under READ_COUNT and asks the handler to redraw the badge. The
 * activity registers with ActivityUtils in onCreate and leaves it in onDestroy.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.NoticeDataManager;
import com.albetia.smalltrade.fragment.MainFragment;
import com.albetia.smalltrade.fragment.NoticeFragment;
import com.albetia.smalltrade.fragment.PublishFragment;
import com.albetia.smalltrade.fragment.UserCenterFragment;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ActivityUtils;

/**
 * The main screen: four bottom tabs (home, publish, notices, user centre), each showing its
 * fragment in the content area, and the count of unread notices on the notices tab.
 */
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private static final int GET_NOTICE_COUNT = 0;
	private RadioGroup radioGroup;
	private TextView unreadTextView;
	/**
	 * Indexed 0 home, 1 publish, 2 notices, 3 user centre, as showTab creates them; each entry
	 * stays null until its tab is first shown.
	 */
	private Fragment[] fragments = new Fragment[4];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		radioGroup = findViewById(R.id.rg_main_group);
		unreadTextView = findViewById(R.id.tv_unread_notice);
		radioGroup.setOnCheckedChangeListener(this);
		showTab(0);
	}

	@Override
	protected void onDestroy() {
		ActivityUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUnreadCount();
		final String user_id = UserInfoUtils.getUserInfo(this, UserInfoUtils.USER_ID);
		if (!TextUtils.isEmpty(user_id)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = NoticeDataManager.getNoticeCount(user_id);
					// Only a 100 reply replaces the stored count; on any other reply the message
					// below still redraws the badge from the old value.
					if (JsonParse.getResponceCode(result) == 100) {
						UserInfoUtils.saveUserInfoByName(MainActivity.this, UserInfoUtils.READ_COUNT,
								JsonParse.getResult(result, "result", "count", true));
					}
					// Sent whatever the reply was, so the badge is redrawn on the main thread
					// after every fetch.
					handler.sendEmptyMessage(GET_NOTICE_COUNT);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showUnreadCount();
		}
	};

	/** Shows the unread count kept in prefs on the notices tab, or hides it at 0. */
	public void showUnreadCount() {
		String count = UserInfoUtils.getUserInfo(this, UserInfoUtils.READ_COUNT);
		// Being logged out, or an empty or "0" count, hides the badge, so a count left from an
		// earlier user is not shown once USER_ID is empty.
		if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(this, UserInfoUtils.USER_ID)) || TextUtils.isEmpty(count)
				|| "0".equals(count)) {
			unreadTextView.setVisibility(View.GONE);
		} else {
			unreadTextView.setText(count);
			unreadTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_publish:
			showTab(1);
			break;
		case R.id.rb_main_notice:
			showTab(2);
			break;
		case R.id.rb_main_user_center:
			showTab(3);
			break;
		default:
			// Any other id, the home button included, shows tab 0.
			showTab(0);
			break;
		}
		showUnreadCount();
	}

	private void showTab(int index) {
		// For example, the first call with index 2 creates a NoticeFragment and adds it; later
		// calls with index 2 only show it.
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new MainFragment() : index == 1 ? new PublishFragment()
					: index == 2 ? new NoticeFragment() : new UserCenterFragment();
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragments[index].isAdded()) {
			transaction.show(fragments[index]);
		} else {
			transaction.add(R.id.fl_main_content, fragments[index]);
		}
		transaction.commit();
		// current must follow the commit, so that the next switch hides this tab and
		// onActivityResult reaches it.
		current = fragments[index];
	}

	/** Hands results on to the tab on screen, which started the screen that answers. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}
}
