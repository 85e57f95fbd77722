/*
 * Fills each row of an order list with the order's thumbnail, goods name, formatted total price
 * and quantity. It also sets a status label whose text and color come from the numeric order
 * state. Rows are recycled through a holder stored in the view's tag, and each call rewrites the
 * shown fields from the model at that position. Colors group the states: green for 0 to 4, red for
 * 5 and 7 to 10, and gray for 6 and 11. The buyer flag is read only in state 0.
 */
package com.albetia.smalltrade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.R;
import com.albetia.smalltrade.model.OrderListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 个人中心我的订单适配器
 * 
 * 
 */
public class NewOrderListAdapter extends SimpleBaseAdapter<OrderListModel> {

	/**
	 * Defaults to true, but the sole constructor always overwrites it with the caller's value.
	 */
	private boolean is_buyer = true;


	public NewOrderListAdapter(Context context, List<OrderListModel> list, boolean is_buyer) {
		super(context, list);
		this.is_buyer = is_buyer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On the first call for a row, the layout is inflated and its views are looked up once
		// into a ViewHolder kept in the view's tag. Later calls with a recycled view reuse that
		// holder instead of searching again.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_my_order_list, null);
			holder.imageView = getViewByID(convertView,
					R.id.iv_order_image);
			holder.nameTextView = getViewByID(convertView,
					R.id.tv_order_name);
			holder.totalTextView = getViewByID(convertView,
					R.id.tv_order_total_money);
			holder.numTextView = getViewByID(convertView,
					R.id.tv_order_num);
			holder.l_stateTextView = getViewByID(convertView,
					R.id.tv_order_state);
			holder.r_stateTextView = getViewByID(convertView,
					R.id.tv_order_state_right);
			holder.cancelTextView = getViewByID(convertView,
					R.id.tv_order_state_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous order's bitmap, so it is reset to the
			// placeholder before the new thumbnail load begins.
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		OrderListModel model = list.get(position);
		// 加载图片
		imageUtils.loadImage(holder.imageView, model.getThumb_img(), null);
		// 名称
		holder.nameTextView.setText(model.getGoods_name());
		// 总价格
		holder.totalTextView.setText(String.format(
				context.getString(R.string.my_order_total_money),
				model.getTotal_fees()));
		// 物品数量
		holder.numTextView.setText(String.format(
				context.getString(R.string.my_order_goods_num),
				model.getBuy_num()));

		// A null or empty state string falls back to 0, so the order shows as awaiting payment.
		// Integer.valueOf throws NumberFormatException on non-numeric text such as "2a".
		int order_state=0;
		if (!TextUtils.isEmpty(model.getOrder_state())) {
			order_state=Integer.valueOf(model.getOrder_state());
		}
		// 订单状态 0待付款，1已支付定金，2已支付，3已发货，4已提货/已收货,5已完成（已评论）,6已取消,7退款中，8已退款
		switch (order_state) {
		case 0:
			// 待付款
			if (is_buyer) {
				holder.l_stateTextView
						.setText(context.getString(R.string.my_order_state_pay_no));
				holder.l_stateTextView.setTextColor(context.getResources()
						.getColor(R.color.green));
			} else {
				holder.l_stateTextView
						.setText(context.getString(R.string.my_order_state_pay_no));
				holder.l_stateTextView.setTextColor(context.getResources()
						.getColor(R.color.green));
			}
			break;
		case 1:
			// 已支付定金
			holder.l_stateTextView
					.setText(context.getString(R.string.my_order_state_pay_deposit ));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;
		case 2:
			// 已支付
			holder.l_stateTextView
					.setText(context.getString(R.string.my_order_state_pay_yes));
			holder.l_stateTextView.setTextColor(context.getResources()
						.getColor(R.color.green));
			break;
		case 3:
			// 已发货
			if (model.getExpress_id().equals("1")) {
				holder.l_stateTextView
						.setText(context
								.getString(R.string.my_order_state_prepare_have));
			} else {
				holder.l_stateTextView
						.setText(context
								.getString(R.string.my_order_state_send_have));
			}
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;
		case 4:
			// 已提货
			if (model.getExpress_id().equals("1")) {
				holder.l_stateTextView
						.setText(context
								.getString(R.string.my_order_state_wait_get_have));
			} else {
				holder.l_stateTextView
						.setText(context
								.getString(R.string.my_order_state_receive));
			}
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;
		case 5:
			// 已确认收货 已评论
			holder.l_stateTextView
					.setText(context
							.getString(R.string.my_order_state_comm_yes));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;

		case 6:
			// 取消订单
			holder.l_stateTextView.setText(context
					.getString(R.string.my_order_state_cancel));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_text));
			break;
		case 7:
			// 退款中
			holder.l_stateTextView
					.setText(context
							.getString(R.string.my_order_state_applying_refound));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 8:
			// 退款成功
			holder.l_stateTextView
					.setText(context.getString(R.string.my_order_state_refound_su));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 9:
			holder.l_stateTextView
					.setText(context
							.getString(R.string.my_order_state_filling_money_now));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 10:
			// 退货中
			holder.l_stateTextView.setText(context
					.getString(R.string.order_back_now));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 11:
			// 已退货
			holder.l_stateTextView
					.setText(context.getString(R.string.order_back_yes));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_text));
			break;
		// Any other value, such as a negative number or one above 11, leaves the status label
		// untouched. A recycled row then keeps the previous order's status text and color.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Caches one row's views so getView does not repeat the ID lookups each time the row is
	 * rebound.
	 */
	@SuppressWarnings("unused")
	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
		TextView totalTextView;
		TextView numTextView;
		TextView l_stateTextView;
		TextView r_stateTextView;
		TextView cancelTextView;
	}
}
