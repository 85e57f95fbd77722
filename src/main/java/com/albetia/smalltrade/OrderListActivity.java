/*
 * Lists the user's orders in a swipe-refresh list, opens an order's details on tap, and lets a
 * buyer delete some orders from a swipe menu. getDataList builds the query from the user id and
 * the launching intent's extras, then parses the reply into OrderListModel rows. The base class
 * supplies list, adapter, listView, paging and code. A delete runs on a worker thread and posts
 * its result to handler, which updates list and adapter on the thread that created the activity.
 * onResume and onLoad both reload.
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

import com.albetia.smalltrade.adapter.OrderListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.OrderListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.smalltrade.view.swipe.SwipeMenu;
import com.albetia.smalltrade.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 *  用途：订单列表
 */
public class OrderListActivity extends BaseSwipeListViewActivity<OrderListModel> {

	/**
	 * Every reply first closes the progress dialog that delOrder shows, whatever its code; only
	 * what 0 is handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			TipUtils.dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.delete_su);
					// obj carries the order chosen for delete; its row is found by order id, since a
					// reload meanwhile may have moved it or rebuilt the list. The row is removed
					// locally only after the server returns 100, and an emptied list switches to the
					// no-data view.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getOrder_id().equals(((OrderListModel) msg.obj).getOrder_id())) {
							list.remove(i);
							break;
						}
					}
					if (list.size() > 0) {
						adapter.notifyDataSetChanged();
					} else {
						onFirstLoadNoData();
					}
					break;
				// 103, -1 and 100001 each get their own toast and leave the list unchanged; any
				// other code shows the delete-failed toast.
				case 103:
					TipUtils.showToast(context, R.string.edit_no);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				default:
					TipUtils.showToast(context, R.string.delete_fa);
					break;
				}

				break;
			default:
				break;
			}
		};
	};
	private String goods_id = "0";

	/**
	 * Static, so it is shared by all instances; OrderPayActivity sets it to true after a payment.
	 */
	public static boolean is_update = false;

	@Override
	protected void initValues() {
		super.initValues();
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.blue_light_bg)));
		listView.setDividerHeight(DensityUtils.dip2px(context, 5));
		listView.  setHeaderDividersEnabled(true);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header rows, so the header count is removed first: with
				// one header, a tap at position 3 opens list item 2.
				int posi = position - listView.getHeaderViewsCount();
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("id", list.get(posi).getOrder_id());
				intent.putExtra("is_buyer", getIntent().getBooleanExtra("is_buyer", true));
				// The details screen gets an empty notice id from here.
				intent.putExtra("notice_id", "");
				startActivity(intent);
			}

		});

		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				final OrderListModel model = list.get(position);
				// The menu asks to delete only for buyers, and only for orders in state "0" or
				// "6"; other rows do nothing, and the method returns false in every case.
				if (getIntent().getBooleanExtra("is_buyer", true)
						&& (model.getOrder_state().equals("0") || model.getOrder_state().equals("6"))) {
					DialogUtils.showOptionDialog(context, getString(R.string.quit_del_order), 0,
							new OnOptionDialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
									delOrder(model, position);
								}
							}, new OnOptionDialogClickListener() {

								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
								}
							}, true);

				}
				return false;
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDataListInThread();
	}

	/**
	 * Reads all extras again on each call, so every page uses the same filters. user_type is "2"
	 * for a buyer (the default when is_buyer is missing) and "1" otherwise. state is "1" only with
	 * is_comm. goods_id is the "goods_id" extra only with is_publishList, else "0". A missing user
	 * id is sent as "0".
	 */
	protected List<OrderListModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		String user_type;
		if (getIntent().getBooleanExtra("is_buyer", true)) {
			user_type = "2";
		} else {
			user_type = "1";
		}
		String state = "0";
		if (getIntent().getBooleanExtra("is_comm", false)) {
			state = "1";
		}
		if (getIntent().getBooleanExtra("is_publishList", false)) {
			goods_id = getIntent().getStringExtra("goods_id");
		} else {
			goods_id = "0";
		}
		String result = UserDataManager.getOrderList(user_id, goods_id, user_type, state, pageIndex);

		Log.i("xiao", "result==" + result);
		// The reply code goes into the base class field code, and the rows are parsed from the
		// "result" part of the same reply.
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", OrderListModel.class, result, true);
	}

	/**
	 * 适配器加载数据
	 */
	protected SimpleBaseAdapter<OrderListModel> instanceAdapter(List<OrderListModel> list) {
		// The adapter gets the same is_buyer flag the query used, with true as the default.
		return new OrderListAdapter(context, list, getIntent().getBooleanExtra("is_buyer", true));
	}

	/**
	 * The order travels in the message so the handler removes that same order after a successful
	 * delete, wherever a reload meanwhile has put its row.
	 */
	private void delOrder(final OrderListModel model, final int posi) {
		TipUtils.showProgressDialog(context, R.string.order_del_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("xiao", "order_id==" + model.getOrder_id());
				String result = GoodsDataManager.delOrder(model.getOrder_id());
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message obtainMessage = handler.obtainMessage();
				obtainMessage.what = 0;
				obtainMessage.arg1 = code;
				// arg2 carries the swipe position, but the handler finds the row by the order id
				// in obj.
				obtainMessage.arg2 = posi;
				obtainMessage.obj = model;
				handler.sendMessage(obtainMessage);
			}
		}).start();
	}

}
