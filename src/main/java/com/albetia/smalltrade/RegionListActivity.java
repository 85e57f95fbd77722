/*
 * Walks the user through up to three levels of regions and returns the chosen path to the caller.
 * Each tap reloads the same list with the tapped region as the parent. area_id collects region ids
 * joined by commas, and area_name joins the names with no separator. If a level comes back empty,
 * the path so far is returned with ",0" appended.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.smalltrade.adapter.RegionListAdapter;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.RegionListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 地区选择
 * 
 */
public class RegionListActivity extends BaseListViewActivity<RegionListModel> implements View.OnClickListener {
	/**
	 * The current level and parent id. Both are overwritten from the intent in initValues and
	 * advance on each tap.
	 */
	private String layer = "1";
	private String pid = "1";
	private String area_id = "";
	private String area_name = "";

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.district_list);
		// layer_id must be numeric, because the item click parses it with Integer.parseInt.
		layer = getIntent().getStringExtra("layer_id");
		pid = getIntent().getStringExtra("pid");
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header count so the position indexes into list.
				int posi = position - listView.getHeaderViewsCount();
				Log.i("xiao", "layer_id==" + layer);
				Intent intent = new Intent();
				switch (Integer.parseInt(layer)) {
				case 1:
					layer = "2";
					pid = list.get(posi).getRegion_id();
					// The first level restarts the path, so area_id holds only this id.
					area_id = pid;
					area_name = list.get(posi).getRegion_name();
					getDataListInThread();
					break;
				case 2:
					layer = "3";
					pid = list.get(posi).getRegion_id();
					// Example: picking region 10, then 25, gives area_id "10,25".
					area_id += "," + pid;
					area_name += list.get(posi).getRegion_name();
					getDataListInThread();
					break;
				case 3:
					pid = list.get(posi).getRegion_id();
					area_id += "," + pid;
					area_name += list.get(posi).getRegion_name();
					intent.putExtra("area_id", area_id);
					intent.putExtra("area_name", area_name);
					setResult(RESULT_OK, intent);
					// A tap on the third level ends the walk and returns the full path without
					// loading further.
					finish();
					break;
				}
			}
		});
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	@Override
	protected List<RegionListModel> getDataList(int pageindex) {
		String result = UserDataManager.getRegionList(layer, pid);
		Log.i("xiao", "地区===" + result);
		List<RegionListModel> regionList = ModelUtils.getModelList("code", "result", RegionListModel.class, result,
				true);
		// An empty or unparsable level ends the walk. For example, after picking 10 and 25,
		// area_id "10,25,0" is returned. The code is still stored and the empty result is returned
		// afterwards.
		if (regionList == null || regionList.size() == 0) {
			Intent intent = new Intent();
			intent.putExtra("area_id", area_id + "," + "0");
			intent.putExtra("area_name", area_name);
			setResult(RESULT_OK, intent);
			finish();
		}
		code = JsonParse.getResponceCode(result);
		return regionList;
	}

	@Override
	protected SimpleBaseAdapter<RegionListModel> instanceAdapter(List<RegionListModel> list) {
		return new RegionListAdapter(context, list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_back:
			finish();
			break;
		}
	}

}
