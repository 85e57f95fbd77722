/*
 * Lists the paged comments for the goods id passed in the "id" extra. BaseListViewActivity is
 * given the page loader getDataList and the adapter factory instanceAdapter. An add button opens
 * CommAddActivity with request code 0. A comment returned with RESULT_OK is put at the top of the
 * list.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.albetia.smalltrade.adapter.CommListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.CommListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表
 *
 */
public class CommListActivity extends BaseListViewActivity<CommListModel>{
	@Override
	protected void initValues() {
		super.initValues();
		// The add button is styled but hidden here; its click listener is still installed in
		// initListeners.
		moreBaseLayout.setVisibility(View.GONE);
		moreBaseTextView.setBackgroundResource(R.drawable.selector_tv_add);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommAddActivity.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("is_order", false);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 0:
				// CommAddActivity puts this model in the result after a successful comment that is
				// not tied to an order.
				CommListModel model = (CommListModel) data.getSerializableExtra("model");
				// The list and adapter may not exist yet if no page has loaded. The first added
				// comment then creates both and marks the page as loaded.
				if (list==null) {
					list = new ArrayList<CommListModel>();
				}
				// Inserting at index 0 shows the new comment first.
				list.add(0,model);
				if (adapter==null) {
					onFirstLoadSuccess();
					adapter = new CommListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
	
	
	@Override
	protected List<CommListModel> getDataList(int pageindex) {
		String goods_id = getIntent().getStringExtra("id");
		String result = GoodsDataManager.getCommList(goods_id,pageindex);
		Log.i("xiao", "result=="+result);
		// The response code is stored in the inherited code field before the result is parsed into
		// models.
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", CommListModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<CommListModel> instanceAdapter(
			List<CommListModel> list) {
		return new CommListAdapter(context, list);
	}
}
