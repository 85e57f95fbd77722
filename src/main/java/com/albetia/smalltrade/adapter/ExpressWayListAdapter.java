/*
 * Lists express delivery options as check boxes built from the full option list. When a non-empty
 * list of already chosen options is given, each box is checked if its express id matches a chosen
 * one, and it is enabled only when from_edit is true. Without such a list every box stays enabled.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.ExpressWayModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 *  快递方式列表Adapter
 */

public class ExpressWayListAdapter extends SimpleBaseAdapter<ExpressWayModel> {


	/**
	 * Holds the chosen options; it is null after the two-argument constructor, which sends every
	 * row to the enabled branch.
	 */
	private List<ExpressWayModel> expressWayModels;
	/**
	 * Must not be null while a chosen list is present, since getView unboxes it.
	 */
	public Boolean from_edit = false;


	public ExpressWayListAdapter(Context context, List<ExpressWayModel> allExpressWayModel) {
		super(context, allExpressWayModel);

	}
	/**
	 * The chosen list must not be null here, because its size is logged straight away.
	 */
	public ExpressWayListAdapter(Context context, List<ExpressWayModel> allExpressWayModel, List<ExpressWayModel> expressWayModels) {
		super(context, allExpressWayModel);
		this.expressWayModels = expressWayModels;
		Log.i("chh","快递列表is=="+expressWayModels.size());
	}

	public ExpressWayListAdapter(Context context, List<ExpressWayModel> allExpressWayModel, List<ExpressWayModel> expressWayModels, Boolean from_edit) {
		super(context, allExpressWayModel);
		this.expressWayModels = expressWayModels;
		this.from_edit = from_edit;
		Log.i("chh","快递列表is=="+expressWayModels.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_goods_purpose, null);
			holder = new ViewHolder();
			holder.expressWayBox=getViewByID(convertView, R.id.checkBox);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();

		}
		ExpressWayModel model = list.get(position);

		holder.expressWayBox.setText(model.getExpress_name());
		if (expressWayModels!=null&&expressWayModels.size()!=0){
			Log.i("chh","执行==");
			Log.i("adapter_test","from edit is "+from_edit+",list "+position+" id is "+list.get(position).getExpress_id());
			if (from_edit){
				holder.expressWayBox.setEnabled(true);
			}else {
				holder.expressWayBox.setEnabled(false);
			}
			// The loop clears the box on each mismatch, sets it on the first match, then stops.
			// With chosen ids 2 and 5 and a row id of 5, i=0 clears the box and i=1 checks it,
			// while a row id of 7 ends unchecked.
			for (int i = 0; i <expressWayModels.size() ; i++) {
				Log.i("adapter_test","select "+i+" id is "+expressWayModels.get(i).getExpress_id());
				if (list.get(position).getExpress_id().equals(expressWayModels.get(i).getExpress_id())){
					Log.i("chh",position+"=="+"express_id==="+expressWayModels.get(i).getExpress_id()+"=="+list.get(position).getExpress_id());
					holder.expressWayBox.setChecked(true);
					break;
				}else {
					holder.expressWayBox.setChecked(false);
					Log.i("chh","expresswaybox==");
				}

			}
		}else {
			// With no chosen list the checked state is not touched, so it keeps whatever the user
			// or an earlier bind set.
			holder.expressWayBox.setEnabled(true);
		}
		return convertView;
	}
	private class ViewHolder {
		CheckBox expressWayBox;
	}
}
