/*
 * Shows the signed-in user's published goods as a paged, pull-to-refresh list with a
 * swipe-to-delete item, and opens either an edit screen or photo selection for a new item. Worker
 * threads fetch pages and delete items through GoodsDataManager, then post a message to the
 * Handler, which updates the list, adapter, footer and stored goods count. Paging state
 * (pageIndex, pageCount, is_loading, tempList) is written by the scroll callbacks or the worker
 * thread and read by the handler. A full page of 30 items keeps the footer shown and lets
 * scrolling request the next page.
 */
package com.albetia.smalltrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.SelectPhotoActivity;
import com.albetia.smalltrade.UpdatePublishGoodsActivity;
import com.albetia.smalltrade.adapter.PublishListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.smalltrade.view.swipe.SwipeMenu;
import com.albetia.smalltrade.view.swipe.SwipeMenuCreator;
import com.albetia.smalltrade.view.swipe.SwipeMenuItem;
import com.albetia.smalltrade.view.swipe.SwipeRefreshListView;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends HHBaseDataFragment implements
		AbsListView.OnScrollListener, RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Data rows sit after the header rows, so list positions are offset by getHeaderViewsCount().
	 */
	private SwipeRefreshListView listView;
	
	/**
	 * Shown under the rows only while the last page held 30 items.
	 */
	private View footerView;
	
	/**
	 * list holds every row shown; tempList holds only the page most recently fetched by the worker
	 * thread.
	 */
	private List<GoodsListModel> list,tempList;
	
	private PublishListAdapter adapter;
	
	/**
	 * Static, so one flag serves all instances; it starts true, so the first onResume loads the
	 * list.
	 */
	public static boolean is_update = true;
	
	/**
	 * 1-based page sent with each request; onRefresh resets it to 1 and onScrollStateChanged
	 * increments it.
	 */
	private int pageIndex=1;
	
	/**
	 * Size of the last fetched page, 0 when parsing gave null; only the value 30 allows the footer
	 * and a next page.
	 */
	private int pageCount = 0;
	
	private boolean is_loading = false;
	
	private int visibleCount = 0;
	
	/**
	 * Only business_id changes, taken from the stored user_id on each fetch; the other filters
	 * keep these starting values.
	 */
	private String business_id="" , city_id="0" ,class_id="0", purpose_id="0",order_mark="0",key_word="";
	/**删除商品信息*/
	private final int DEL_GOODS_INFO=1 , GET_GOODS_LIST=2;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message, whatever its result, ends the refresh animation and the progress
			// dialog first.
			listView.onRefreshComplete();
			dismissProgressDialog();
			switch (msg.what) {
			case DEL_GOODS_INFO:
				// arg1 holds the response code that JsonParse read from the delete reply.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.delete_su);
					String num = UserInfoUtils.getUserInfo(context, "total_num");
					if (TextUtils.isEmpty(num)) {
						num = "0";
					}
					int goods_num = Integer.valueOf(num);
					goods_num--;
					// For example a stored "3" becomes "2", which lowers the count that onClick
					// checks against its limit of 5.
					UserInfoUtils.saveUserInfoByName(context, "total_num", goods_num + "");
					// arg2 is the position passed from the swipe menu, so the row is removed only
					// after the server confirms.
					list.remove(msg.arg2);
					int size = list.size();
					if (size > 0) {
						adapter.notifyDataSetChanged();
					}else {
						// Deleting the last row switches to the empty state instead of showing an
						// empty list.
						onFirstLoadNoData();
					}
					break;
				case 101:
					TipUtils.showToast(context, R.string.delete_fa);
					break;
				default:
					break;
				}
				break;
				case GET_GOODS_LIST:
					is_loading = false;
					// A page shorter than 30 means no further page, so the footer is removed.
					if (pageCount!=30 && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					// A null page means the request or parse failed: page 1 shows the failure
					// view, later pages just drop the footer.
					if (tempList == null) {
						if (pageIndex==1) {
							onFirstLoadDataFailed();
						}else {
							listView.removeFooterView(footerView);
						}
					}else {
						if (tempList.size() == 0) {
							if (pageIndex==1) {
								onFirstLoadNoData();
							}else {
								TipUtils.showToast(context, R.string.no_data);
							}
						}else {
							if (pageIndex==1) {
								onFirstLoadSuccess();
								// Page 1 builds a new list and adapter, so a refresh discards any
								// pages loaded before it.
								list = new ArrayList<GoodsListModel>();
								list.addAll(tempList);
								
								adapter = new PublishListAdapter(context, list);
								// The footer is added before setAdapter, as the list is only given
								// the adapter after that.
								if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
									listView.addFooterView(footerView);
								}
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}else {
								// Later pages append to the existing rows and reuse the adapter.
								list.addAll(tempList);
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_publish_list, null);
		listView = view.findViewById(R.id.listview);
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setVisibility(View.GONE);
		titleBaseTextView.setText(R.string.publish);
		moreBaseTextView.setBackgroundResource(R.drawable.selector_tv_add);
		// Each row gets one swipe item, a red delete button 90 dp wide.
		listView.setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				
				deleteItem.setTitle(R.string.del);
				
				deleteItem.setTitleSize(18);
				
				deleteItem.setTitleColor(Color.WHITE);
				
				menu.addMenuItem(deleteItem);
			}
		});
		getGoodsList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				
				// position indexes list directly and is passed on as arg2 of the delete message.
				final String goods_id = list.get(position).getGoods_id();
				showDeleteDialog(goods_id, position);
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A stored "1" forces one reload and is reset to "0", so later resumes only reload when
		// is_update is set.
		if (UserInfoUtils.getUserInfo(context, "publish_update").equals("1")) {
			is_update = true;
			UserInfoUtils.saveUserInfoByName(context, "publish_update", "0");
		}
		if (is_update) {
			getGoodsList();
			is_update = false;
		}
	}
	
	@Override
	protected void onReloadData() {
		
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the handler replace the whole list rather than append.
		pageIndex=1;
		getGoodsList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last page was full, the list has an adapter, the last
		// row is visible, no next page is loading and the list has stopped scrolling.
		if (pageCount == 30 && adapter != null && visibleCount == adapter.getCount() && !is_loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// is_loading is set before the request so further idle events don't fetch the same
			// page; the handler clears it.
			is_loading = true;
			pageIndex++;
			getGoodsList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Index just past the last visible data row. For example, first row 25, 7 visible rows, 1
		// header and 1 footer give 30, which matches 30 loaded rows, so stopping there loads page
		// 2.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
	
	@Override
	public void onClick(View v) {
		String num = UserInfoUtils.getUserInfo(context, "total_num");
		if (TextUtils.isEmpty(num)) {
			num = "0";
		}
		// At most 5 goods may be published; at 5 or more only the limit toast is shown.
		if (Integer.valueOf(num) >= 5) {
			TipUtils.showToast(context, R.string.publist_limit);
		}else {
			Intent intent = new Intent(context, SelectPhotoActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("PublishFragment", "position =="+position);
		// The position counts header rows, so the header count is taken off before indexing list;
		// the header and the loading footer open nothing.
		if (position < listView.getHeaderViewsCount() || position >= list.size() + listView.getHeaderViewsCount()) {
			return;
		}
		Intent intent = new Intent(context, UpdatePublishGoodsActivity.class);
		intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getGoods_id());
		startActivity(intent);
	}

	/**
	 * Only the confirm button deletes; both buttons dismiss the dialog.
	 */
	private void showDeleteDialog(final String goods_id,final int posi) {
		DialogUtils.showOptionDialog(context, getString(R.string.sure_del_goods_info), 0, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				delGoodsInfo(goods_id,posi);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	/**
	 * 删除信息
	 * @param goods_id 信息id
	 */
	public void delGoodsInfo(final String goods_id,final int posi){
		showProgressDialog(R.string.deleting_goods_image);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; the reply code and row position travel to the handler
				// in arg1 and arg2.
				String result = GoodsDataManager.delGoodsInfo("1", goods_id);
				Log.i("PublishFragment", "del result==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what=DEL_GOODS_INFO;
				msg.arg1=code;
				msg.arg2=posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取商品列表
	 */
	public void getGoodsList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The user id and location are read on each fetch, so changes made elsewhere apply
				// to the next page.
				business_id = UserInfoUtils.getUserInfo(context, "user_id");
				String la = UserInfoUtils.getUserInfo(context, "la");
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				// Missing or negative coordinates send "0" for both; for example, la "-33.8" sends
				// la and lo as "0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la="0";
					lo="0";
				}else {
					float la_location = Float.valueOf(la);
					float lo_location = Float.valueOf(lo);
					if (la_location<0 || lo_location<0) {
						la="0";
						lo="0";
					}
				}
				String result = GoodsDataManager.getGoodsList(business_id, city_id, la, lo, class_id, purpose_id,order_mark, key_word, pageIndex);
				Log.i("PublishFragment", "goods list result==="+result);
				Log.i("PublishFragment", "la===="+la);
				Log.i("PublishFragment", "lo===="+lo);
				tempList = ModelUtils.getModelList("code", "result", GoodsListModel.class, result, true);
				
				// pageCount is set before the message is sent, so the handler and scroll check see
				// this page's size.
				pageCount = tempList == null ? 0 : tempList.size();
				
				Message msg = handler.obtainMessage();
				msg.what=GET_GOODS_LIST;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
