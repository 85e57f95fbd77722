/*
 * Shows one account-change entry per row: type name, time, the balance through a format string,
 * and the changed amount with a sign and colour chosen by the entry's type. Rows are recycled
 * through a tag-held ViewHolder.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.PayOutIncomeModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 充值收益适配器
 *
 */
public class PayOutIncomeAdapter extends SimpleBaseAdapter<PayOutIncomeModel>{

	public PayOutIncomeAdapter(Context context, List<PayOutIncomeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_payout_income, null);
			viewHolder = new ViewHolder();
			viewHolder.typeTextView = getViewByID(convertView, R.id.tv_pay_type);
			viewHolder.timeTextView = getViewByID(convertView, R.id.tv_time);
			viewHolder.allMoneyTextView = getViewByID(convertView, R.id.tv_accout_balance);
			viewHolder.changeAmountTextView = getViewByID(convertView, R.id.tv_pay_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PayOutIncomeModel model = list.get(position);
		viewHolder.typeTextView.setText(model.getType_name());
		viewHolder.timeTextView.setText(model.getAdd_time());
		// The balance comes from user_frees, inserted into the all_money format string.
		viewHolder.allMoneyTextView.setText(String.format(context.getString(R.string.all_money), model.getUser_frees()));
		// equals is called on type directly, so it must be non-null. Type "1" is an increase, so
		// change_amount "20" shows "+20" in red_little. Any other type shows "-20" in green.
		if (model.getType().equals("1")) {
			viewHolder.changeAmountTextView.setText("+"+model.getChange_amount());
			viewHolder.changeAmountTextView.setTextColor(context.getResources().getColor(R.color.red_little));
		} else {
			viewHolder.changeAmountTextView.setText("-"+model.getChange_amount());
			viewHolder.changeAmountTextView.setTextColor(context.getResources().getColor(R.color.green));
		}
		return convertView;
	}

	/**
	 * Caches the four text views of a row so a recycled view can be rebound without ID lookups.
	 */
	private class ViewHolder{
		TextView typeTextView,timeTextView,allMoneyTextView,changeAmountTextView;
	}
}
