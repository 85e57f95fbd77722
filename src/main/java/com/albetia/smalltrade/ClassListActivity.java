/*
 * Shows a drill-down list of goods categories and returns the chosen leaf category to the caller.
 * A worker thread fetches and parses the list into tempList, then posts GET_CLASS_LIST so the
 * handler can copy it into list and build the adapter on the main thread. Tapping a category that
 * has children swaps list's contents for those children in place. Tapping a category without
 * children puts its id and name into the result and finishes. The "pid" extra is used as the
 * parent id only when "is_publish" is true; otherwise "0" is requested.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.smalltrade.adapter.ClassListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.model.ChildClassListModel;
import com.albetia.smalltrade.model.ClassListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类列表
 *
 */
public class ClassListActivity extends BaseDataActivity implements AdapterView.OnItemClickListener{
	/**获取分类列表*/
	private static final int GET_CLASS_LIST = 1;
	private ClassListAdapter adapter;
	/**
	 * Backing list shared with adapter, so changing its contents and calling notifyDataSetChanged
	 * redraws the rows.
	 */
	private List<ClassListModel> list;
	private List<ChildClassListModel> classList;
	/**
	 * Written by the worker thread and read by the handler once GET_CLASS_LIST arrives.
	 */
	private List<ClassListModel> tempList;
	private RefreshListView listView;
	private String pid = "0";
	private boolean is_second = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_listview_r, null);
		listView = view.findViewById(R.id.listview);
		addViewToContainer(view);
	}
	
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.select_class);
		getGoodsClassList();
	}
	
	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getGoodsClassList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions below the header count belong to header rows, so no category is selected.
		if (position<listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		}else if (position<list.size()+listView.getHeaderViewsCount()) {
			// Header rows shift the position: with one header, position 3 maps to list index 2.
			classList = list.get(position - listView.getHeaderViewsCount()).getChildclasslist();
			if (classList!=null&&classList.size()>0) {
				// The same list instance is cleared and refilled, so the existing adapter shows
				// the child level without being rebuilt.
				list.clear();
				for (int i = 0; i < classList.size(); i++) {
					ChildClassListModel classModel = classList.get(i);
					ClassListModel model = new ClassListModel();
					model.setClass_id(classModel.getClass_id());
					if (getIntent().getBooleanExtra("is_show_all", false)) {//重点调用
						// The rate is joined to the name with a comma, so name "A" and rate 3
						// display as "A,3".
						model.setClass_name(classModel.getClass_name()+","+classModel.getRate());
					} else {
						model.setClass_name(classModel.getClass_name());
					}
					model.setPid(classModel.getPid());
					list.add(model);
				}
				adapter.notifyDataSetChanged();
			}else {
				Intent intent = new Intent();
				intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getClass_id());
				// Taking the text before the first comma drops any rate appended above, so "A,3"
				// is returned as "A".
				intent.putExtra("name", list.get(position - listView.getHeaderViewsCount()).getClass_name().split(",")[0]);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		}
	}
	
	private void getGoodsClassList() {
		if(is_second){
			TipUtils.showToast(context, R.string.class_loadding);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(getIntent().getBooleanExtra("is_publish", false)){
					pid = getIntent().getStringExtra("pid");
				}else{
					pid = "0";
				}
				String result = GoodsDataManager.getGoodsClassList(pid);
				Log.i("xiao", "result=="+result);
				tempList = ModelUtils.getModelList("code", "result", ClassListModel.class, result, true);
				handler.sendEmptyMessage(GET_CLASS_LIST);
			}
		}).start();
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_CLASS_LIST:
				// Null is treated as a failed load and an empty list as no data; only a non-empty
				// result builds a new list and adapter.
				if (tempList == null) {
					onFirstLoadDataFailed();
				} else if (tempList.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					// A fresh copy and a fresh adapter are made on every successful load.
					list = new ArrayList<ClassListModel>();
					list.addAll(tempList);
					adapter = new ClassListAdapter(context, list);
					listView.setAdapter(adapter);
				}
				break;
			}
		}
	};
}
