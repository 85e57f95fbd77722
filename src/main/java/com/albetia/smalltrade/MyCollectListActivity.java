/*
 * Shows the signed-in user's saved goods as a swipe list. getDataList fetches one page from the
 * server using the stored location and user id, instanceAdapter wraps the rows, and tapping a row
 * opens the goods detail screen. The swipe menu asks for confirmation, then delCollet deletes the
 * item on a worker thread. It posts the response code and row index to handler, which removes the
 * row and either refreshes the list or switches to the empty view. The list is fetched on first
 * load and again on every resume.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.smalltrade.adapter.CollectListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.MyCollectListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.smalltrade.view.swipe.SwipeMenu;
import com.albetia.smalltrade.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 收藏列表
 */
public class MyCollectListActivity extends BaseSwipeListViewActivity<MyCollectListModel> {
	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.collect);
		parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.blue_light_bg)));
		listView.setDividerHeight(DensityUtils.dip2px(context,5));
		listView.setHeaderDividersEnabled(true);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are counted in the click position, so the header count is subtracted
				// to index list; with one header, position 1 maps to list index 0.
				Intent intent = new Intent(context,GoodsDetailsActivity.class);
				//商品的id
				intent.putExtra("goods_id", list.get(position-listView.getHeaderViewsCount()).getGoods_id());
				//商家的id
				intent.putExtra("business_id", list.get(position-listView.getHeaderViewsCount()).getBusiness_id());
				startActivity(intent);
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			//1.监听侧滑删除键
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Deletion starts only after the user confirms; the second listener just closes
				// the dialog.
				DialogUtils.showOptionDialog(context, getString(R.string.quit_del_collect), 0, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
						//2.通过position拿到当前的收藏id
						String collect_id = list.get(position).getCollect_id();
						Log.i("xiao","collect_id=="+collect_id);
						//3.删除 收藏
						delCollet(collect_id, position);
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
				return false;
			}
		});
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		// The fetch is requested before onFirstLoadSuccess, and onResume repeats it, so coming
		// back from the detail screen shows the current collection.
		getDataListInThread();
		onFirstLoadSuccess();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getDataListInThread();
	}
	//4.删除收藏网络操作
	private final int DEL_COLLECT = 1;
	
	/**
	 * Created without a Looper argument while the activity is built, so messages are handled on
	 * the main thread, where list and adapter may be changed. arg1 is the server code: 100 removes
	 * the row, 101 reports failure, -1 reports a network error, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DEL_COLLECT:
				switch (msg.arg1) {
				// arg2 holds the row position captured when the item was swiped; because it is an
				// int, list.remove picks the by-index overload.
				case 100:
					//5.删除成功
					showToast(R.string.delete_su);
					//6.更新界面 删除 list里的数据
					list.remove(msg.arg2);
					// With one row left, deleting it gives size 0, so the empty view is shown
					// instead of refreshing the adapter.
					int size = list.size();
					if (size > 0) { 
						//6.1数据有更新
						adapter.notifyDataSetChanged();
					}
					if (size == 0) { //6.2没数据了  
						onFirstLoadNoData();
					}
					break;
				case 101:
					showToast(R.string.delete_fa);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				}
				break;
			}; 
		}
	};

	/**
	 * Runs the delete request off the main thread and hands the parsed code and row position to
	 * handler, so the row is removed only after the server answers.
	 */
	public void delCollet(final String collect_id,final int posi) {
		new Thread(new Runnable() {
			public void run() {
				String result = GoodsDataManager.deleteGoodsCollect(collect_id);
				Log.i("chh", " delcollect result===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_COLLECT;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected List<MyCollectListModel> getDataList(int pageindex) {
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// Missing or negative coordinates both become 0: for example, la "-3.5" with lo "113"
		// sends "0" and "0". A stored value that is not a number makes Float.valueOf throw
		// NumberFormatException.
		if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
			la = "0";
			lo = "0";
		}else {
			float la_location  = Float.valueOf(la);
			float lo_location  = Float.valueOf(lo);
			if (la_location<0 || lo_location<0) {
				la = "0";
				lo = "0";
			}
		}
		// An empty user id is sent as 0.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		Log.i("chh", "user_id==" + user_id);
		String result = GoodsDataManager.getCollectList(la, lo, user_id,
				pageindex + "");
		Log.i("chh", " collect result ====" + result);
		List<MyCollectListModel> tempList = ModelUtils.getModelList("code",
				"result", MyCollectListModel.class, result, true);
		// The inherited code field is taken from the same response after its rows are parsed;
		// pageindex is sent as text.
		code = JsonParse.getResponceCode(result);
		return tempList;
	}
	@Override
	protected SimpleBaseAdapter<MyCollectListModel> instanceAdapter(List<MyCollectListModel> list) {
		return new CollectListAdapter(context,list);
	}
	

}
