/*
 * Fetches the list of banks and lets the user pick one, returning its id and name to the caller
 * with RESULT_OK. getBankList parses the response into list on a background thread, then signals
 * the handler, which shows the failed, empty or success state and rebuilds the adapter.
 * Pull-to-refresh through onLoad repeats the same fetch.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.smalltrade.adapter.BankListAdapter;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.BankListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.List;

public class BankListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener {

	private RefreshListView listView;
	private List<BankListModel> list;
	private BankListAdapter adapter;
	private static final int GET_BANK_LIST = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_listview_r,null);
		listView = view.findViewById(R.id.listview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.bank_list);
		getBankList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getBankList();
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_BANK_LIST:
				// A null list is shown as a load failure, an empty list as no data, and anything
				// else fills the list.
				if (list == null) {
					onFirstLoadDataFailed();
				}else if (list.size() == 0) {
					onFirstLoadNoData();
				}else {
					onFirstLoadSuccess();
					// A new adapter is built on every load, so a refresh replaces the previous
					// rows entirely.
					adapter = new BankListAdapter(context, list);
					listView.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions count header rows first, so the header count is subtracted to index list; for
		// example, with one header, position 1 maps to list item 0.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		}else if (position < list.size() + listView.getHeaderViewsCount()) {
			Intent intent = new Intent();
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getBank_id());
			intent.putExtra("name", list.get(position - listView.getHeaderViewsCount()).getBank_name());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void getBankList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.getBankList();
				Log.i("chh", "result=="+result);
				// list is assigned on the worker thread and read by the handler only after this
				// message arrives.
				list = ModelUtils.getModelList("code", "result", BankListModel.class, result, true);
				handler.sendEmptyMessage(GET_BANK_LIST);
			}
		}).start();
		
	}
	
}
