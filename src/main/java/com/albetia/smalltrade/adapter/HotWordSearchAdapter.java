/*
 * Shows each hot search keyword in a single text view. A row is inflated only when no recycled one
 * is given; otherwise its holder is taken from the tag.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.HotWordSearchModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class HotWordSearchAdapter extends SimpleBaseAdapter<HotWordSearchModel>{
	
	public HotWordSearchAdapter(Context context, List<HotWordSearchModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_word_search, null);
			viewHolder = new ViewHolder();
			viewHolder.wordTextView =  getViewByID(convertView, R.id.tv_hot_word);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		HotWordSearchModel model = list.get(position);
		// setText replaces the previous keyword on a recycled row.
		viewHolder.wordTextView.setText(model.getKey_words());
		return convertView;
	}
	
	private class ViewHolder {
		TextView wordTextView;
	}
}
