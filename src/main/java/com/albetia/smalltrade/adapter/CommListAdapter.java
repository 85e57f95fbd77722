/*
 * Binds comment rows with the user name, time, content and a star rating, caching the four views
 * in a holder kept as the row's tag so recycled rows skip the lookups.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.CommListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class CommListAdapter extends SimpleBaseAdapter<CommListModel> {
	public CommListAdapter(Context context, List<CommListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder may be created before inflating; what matters is that setTag runs only
			// after all four fields are filled.
			holder = new ViewHolder();
			
			convertView = View
					.inflate(context, R.layout.item_goods_comm_list, null);

			holder.nameTextView = convertView
					.findViewById(R.id.tv_comm_name);

			holder.timeTextView = convertView
					.findViewById(R.id.tv_comm_time);

			holder.contentTextView = convertView
					.findViewById(R.id.tv_comm_content);

			holder.ratingBar=convertView.findViewById(R.id.rt_comm_grade);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Each bind overwrites all three texts and the rating, so a recycled row carries nothing
		// from its previous comment.
		CommListModel model = list.get(position);

		holder.nameTextView.setText(model.getUser_name());

		holder.timeTextView.setText(model.getAdd_time());

		holder.contentTextView.setText(model.getComment_content());

		// An empty or null score shows no stars, also on a recycled row. Otherwise the score must
		// be numeric text ("4.5" gives 4.5 stars), or Float.valueOf throws NumberFormatException.
		if (!TextUtils.isEmpty(model.getScore())) {
			holder.ratingBar.setRating(Float.valueOf(model.getScore()));
		} else {
			holder.ratingBar.setRating(0);
		}
		
		return convertView;
	}

	private class ViewHolder {

		TextView nameTextView;

		TextView timeTextView;

		TextView contentTextView;
		
		RatingBar ratingBar;


	}
}
