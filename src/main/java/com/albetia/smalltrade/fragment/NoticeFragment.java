/*
 * Shows the logged-in user's notices as a paged list in a tab. getNoticeList reads the stored user
 * id, then fetches one page on a new thread, and for page 1 also the unread count. It leaves the
 * parsed page in tempList and its size in pageCount, then posts GET_NOTICE_LIST to handler. The
 * handler replaces or extends list and the adapter, and shows the error, empty or login views.
 * pageIndex, pageCount and tempList are shared by the UI callbacks, the worker and the handler, so
 * pageIndex must be set before each getNoticeList call.
 */
package com.albetia.smalltrade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.smalltrade.LoginActivity;
import com.albetia.smalltrade.NoticeAddActivity;
import com.albetia.smalltrade.NoticeInfoActivity;
import com.albetia.smalltrade.OrderDetailsActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.adapter.NoticeListAdapter;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.NoticeDataManager;
import com.albetia.smalltrade.model.NoticeListModel;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices tab: the user's notices in pages, with pull-to-refresh, loading more on scroll and
 * an add button for a new reminder. Order notices open the order, the others the notice text.
 * Logged out, the tab shows a login prompt.
 */
public class NoticeFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener,
		RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Pull-to-refresh list; its header and footer views shift item positions, so onScroll and
	 * onItemClick subtract their counts.
	 */
	private RefreshListView listView;

	/**
	 * Inflated once in initView; the handler adds it after a full first page and removes it after
	 * any short page.
	 */
	private View footerView;

	/**
	 * list backs the adapter and grows page by page; tempList is the latest page from the worker
	 * thread, null when no list was parsed, and is read by the handler.
	 */
	private List<NoticeListModel> list, tempList;

	private NoticeListAdapter adapter;

	/**
	 * Set by NoticeAddActivity after a notice is added; the next resume reloads the list.
	 */
	public static boolean is_update = false;

	/**
	 * Page to ask for, starting at 1; page 1 replaces the list and higher pages append. It is read
	 * by the worker thread and by the handler.
	 */
	private int pageIndex = 1;

	/**
	 * Rows in the last page, 0 when none were parsed; only a value of 30 keeps the footer and
	 * allows the next page.
	 */
	private int pageCount = 0;

	/**
	 * Data rows up to and including the last visible one, set by onScroll; it equals the adapter's
	 * count when the last row is on screen.
	 */
	private int visibleCount = 0;

	/** The user whose notices are shown; "" for the login prompt. */
	private String shownUserId = null;

	/** 获取通知列表 */
	private final int GET_NOTICE_LIST = 1;

	/**
	 * Runs each message on the thread that created the fragment, so list and view changes from a
	 * load happen here and not on the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the pull animation for every result, success or failure.
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_NOTICE_LIST:
				// A page of exactly 30 rows means more may follow; otherwise the footer goes.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					// E.g. a page of 12 rows gives pageCount 12, so the footer goes and
					// onScrollStateChanged asks for no more.
					listView.removeFooterView(footerView);
				}
				// A first page with no list shows the error view; a later page only shows a toast
				// and keeps the rows already loaded.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					// An empty first page shows the no-data view; an empty later page means the
					// end was reached.
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else if (pageIndex == 1) {
					// The first page replaces the list and the adapter.
					onFirstLoadSuccess();
					// A fresh list and adapter each time page 1 loads, so rows of an earlier user
					// or an earlier refresh are dropped.
					list = new ArrayList<NoticeListModel>();
					list.addAll(tempList);
					adapter = new NoticeListAdapter(context, list);
					// The footer is added before setAdapter, which older ListView versions
					// require.
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}
					listView.setAdapter(adapter);
				} else {
					// Later pages are appended to the list the adapter was built with.
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_plastic_post, null);
		listView = view.findViewById(R.id.rlv_plastic_post);
		// Kept in a field so the handler adds and removes the same footer view.
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The tab has no back button, and the right-hand button becomes the add button handled in
		// onClick.
		backBaseTextView.setVisibility(View.GONE);
		titleBaseTextView.setText(R.string.notice);
		moreBaseTextView.setBackgroundResource(R.drawable.selector_tv_add);
		// The list is loaded by onResume, which follows at once.
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored "1" (set at login and logout) forces one reload, as in PublishFragment.
		if (UserInfoUtils.getUserInfo(context, UserInfoUtils.NOTICE_UPDATE).equals("1")) {
			is_update = true;
			UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.NOTICE_UPDATE, "0");
		}
		// Another user (or none) since the list was loaded: load again.
		if (!UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID).equals(shownUserId)) {
			is_update = true;
		}
		// The flag is cleared before the load, so each setting of it gives one reload from page 1.
		// E.g. shownUserId is null at the first resume and never equals the stored id, so the tab
		// always loads once.
		if (is_update) {
			is_update = false;
			pageIndex = 1;
			getNoticeList();
		} else if (list != null && adapter != null) {
			// A notice opened from the list has been marked read meanwhile.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onReloadData() {
		// Logged out, the no-data view is the login prompt.
		if (!UserInfoUtils.isLogin(context)) {
			showLoginState();
			startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		pageIndex = 1;
		getNoticeList();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1; the handler then replaces the list.
		pageIndex = 1;
		getNoticeList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is asked for only when the last page was full, the last row shows and the
		// list has stopped.
		if (pageCount == 30 && adapter != null && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// E.g. with 30 rows loaded and the footer showing, visibleCount is 30, the adapter
			// count, so page 2 is fetched once scrolling stops.
			pageIndex++;
			getNoticeList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// E.g. with one header and one footer around 30 rows, first visible 23 and 9 visible reach
		// the footer: 23 + 9 - 1 - 1 = 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onClick(View v) {
		// The add button: a new reminder, for a logged-in user only.
		if (!UserInfoUtils.isLogin(context)) {
			startActivity(new Intent(context, LoginActivity.class));
		} else {
			startActivity(new Intent(context, NoticeAddActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the pull header; with one header, position 1 is list index 0.
		int index = position - listView.getHeaderViewsCount();
		if (list == null || index < 0 || index >= list.size()) {
			// The pull header or the footer.
			listView.onRefreshComplete();
			return;
		}
		NoticeListModel model = list.get(index);
		String type = model.getType();
		Intent intent;
		// Only types 2 to 6 with a real order id, neither empty nor "0", go to the order; type 1
		// reminders and plain notices go to the text screen.
		if (!TextUtils.isEmpty(model.getOrder_id()) && !"0".equals(model.getOrder_id())
				&& ("2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type) || "6".equals(type))) {
			// A money notice of an order opens the order; the order screen marks the notice read.
			intent = new Intent(context, OrderDetailsActivity.class);
			intent.putExtra("id", model.getOrder_id());
			// user_type: 1 the notice is the seller's, 2 the buyer's.
			intent.putExtra("is_buyer", !"1".equals(model.getUser_type()));
			intent.putExtra("notice_id", model.getId());
		} else {
			// Reminders and plain notices open the text; that screen marks the notice read.
			intent = new Intent(context, NoticeInfoActivity.class);
			intent.putExtra("id", model.getId());
			intent.putExtra("content", model.getContent());
		}
		// Marked read locally at once, so the redraw in onResume shows it read without a reload.
		model.setRead_state("1");
		startActivity(intent);
	}

	/**
	 * Shows the login prompt in the no-data view; a tap on it goes through onReloadData, which
	 * opens the login screen.
	 */
	private void showLoginState() {
		// Recorded so that onResume reloads as soon as the stored user id differs from "".
		shownUserId = "";
		onFirstLoadNoData();
		TextView tipTextView = errorView.findViewById(R.id.tv_loadding_error_tip);
		tipTextView.setText(R.string.login);
		errorView.setClickable(true);
	}

	/**
	 * 获取通知列表: one page of notices; with page 1 also the unread count, stored under
	 * read_count.
	 */
	public void getNoticeList() {
		// Read once and captured, so the request and the count use the id the load began with,
		// even if the stored one changes meanwhile.
		final String user_id = UserInfoUtils.getUserInfo(context, UserInfoUtils.USER_ID);
		if (TextUtils.isEmpty(user_id)) {
			// No message reaches the handler on this path, so the pull animation is stopped here.
			listView.onRefreshComplete();
			showLoginState();
			return;
		}
		// Set before the request, so a resume during the load does not start a second one for the
		// same user.
		shownUserId = user_id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read on this thread when it runs, after the caller has set it.
				String result = NoticeDataManager.getNoticeList(user_id, pageIndex);
				Log.i("NoticeFragment", "notice list result===" + result);
				tempList = ModelUtils.getModelList("code", "result", NoticeListModel.class, result, true);
				// A failed parse counts as 0 rows, which removes the footer and stops paging.
				pageCount = tempList == null ? 0 : tempList.size();
				if (pageIndex == 1) {
					String countResult = NoticeDataManager.getNoticeCount(user_id);
					// Only a reply whose code is 100 changes the stored count; otherwise the old
					// value stays. An empty count is stored as "0".
					if (JsonParse.getResponceCode(countResult) == 100) {
						String count = JsonParse.getResult(countResult, "result", "count", true);
						UserInfoUtils.saveUserInfoByName(context, UserInfoUtils.READ_COUNT, TextUtils.isEmpty(count) ? "0"
								: count);
					}
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_NOTICE_LIST;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
