/*
 * Lists every purpose as a check box and checks those whose purpose_id appears in
 * goodspurposelist. With a null or empty goodspurposelist every box stays enabled and its check
 * state is not set. Otherwise boxes are enabled only when from_edit is true. Example: purposes
 * with ids 1, 2 and 3 and a goods list holding id 2 check only the second box, and all three are
 * greyed out unless from_edit is true.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.PurposeListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 用途adapter
 * 
 */
public class PurposeListAdapter extends SimpleBaseAdapter<PurposeListModel> {

	/**
	 * Purposes already attached to the goods; stays null with the two-argument constructor.
	 */
	private List<PurposeListModel> goodspurposelist;
	private Boolean from_edit = false;
	public PurposeListAdapter(Context context, List<PurposeListModel> allPurposeModel) {
		super(context, allPurposeModel);
	}
	/**
	 * goodspurposelist must not be null here, since its size is logged.
	 */
	public PurposeListAdapter(Context context, List<PurposeListModel> allPurposeModel, List<PurposeListModel > goodspurposelist) {
		super(context, allPurposeModel);
		this.goodspurposelist = goodspurposelist;
		Log.i("chh", "用途列表is=="+goodspurposelist.size());
	}
	public PurposeListAdapter(Context context, List<PurposeListModel> allPurposeModel, List<PurposeListModel > goodspurposelist,Boolean from_edit) {
		super(context, allPurposeModel);
		this.goodspurposelist = goodspurposelist;
		this.from_edit = from_edit;
		Log.i("chh", "用途列表is=="+goodspurposelist.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_goods_purpose, null);
			viewHolder = new ViewHolder();
			viewHolder.purposeBox = getViewByID(convertView, R.id.checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PurposeListModel model = list.get(position);
		viewHolder.purposeBox.setText(model.getPurpose_name());
		if(goodspurposelist==null || goodspurposelist.size()==0){
			viewHolder.purposeBox.setEnabled(true);
		}else{
			if(from_edit)
			{
				viewHolder.purposeBox.setEnabled(true);
			}else
			{
				viewHolder.purposeBox.setEnabled(false);
			}
			// A box is checked when its purpose_id equals the id of any purpose in
			// goodspurposelist, and cleared otherwise (a reused row may come checked).
			viewHolder.purposeBox.setChecked(false);
			for(int i=0;i<goodspurposelist.size();i++)
			{
				// Every entry is compared, without stopping at a match; the row's purpose_id must
				// not be null, since equals is called on it.
				if(list.get(position).getPurpose_id().equals(goodspurposelist.get(i).getPurpose_id()))
				{
					viewHolder.purposeBox.setChecked(true);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		CheckBox purposeBox;
	}
}
