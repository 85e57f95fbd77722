/*
 * Renders one row per order: image, goods name, total, quantity, time, and a status label whose
 * text and colour come from the numeric order state. It also drives the order actions for either a
 * buyer or a seller, chosen by is_buyer. A position-bound click handler branches on the clicked
 * view and the order's state to open the payment or review screen, show a confirm dialog, or
 * request a state change. Each request runs on its own background thread and posts its response
 * code, with the model, to the shared handler. On the main thread the handler dismisses the
 * progress dialog, shows a toast and, on success, updates the model and refreshes the list.
 */
package com.albetia.smalltrade.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.ApplyRefoundActivity;
import com.albetia.smalltrade.CommAddActivity;
import com.albetia.smalltrade.OrderPayActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.OrderListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的订单适配器
 * 
 */
public class OrderListAdapter extends SimpleBaseAdapter<OrderListModel> {

	/**
	 * Fixed at construction. It decides whether clicks on state 1 and 9 orders, refund clicks and
	 * showPillingMoney take the buyer path or the seller path.
	 */
	private boolean is_buyer = true;

	public OrderListAdapter(Context context, List<OrderListModel> list,
			boolean is_buyer) {
		super(context, list);
		this.is_buyer = is_buyer;
	}

	/**
	 * Builds or recycles a row view and keeps its subviews in a ViewHolder stored as the view's
	 * tag, so reused rows skip the ID lookups.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_order_list,
					null);
			holder.imageView = getViewByID(convertView, R.id.iv_order_image);
			holder.nameTextView = getViewByID(convertView, R.id.tv_order_name);
			holder.totalTextView = getViewByID(convertView,
					R.id.tv_order_total_money);
			holder.numTextView = getViewByID(convertView, R.id.tv_order_num);
			holder.l_stateTextView = getViewByID(convertView,
					R.id.tv_order_state);
			holder.r_stateTextView = getViewByID(convertView,
					R.id.tv_order_state_right);
			holder.cancelTextView = getViewByID(convertView,
					R.id.tv_order_state_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view still shows the picture of the row it held before, so it is reset to
			// the default image before this row's image is loaded.
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		OrderListModel model = list.get(position);
		imageUtils.loadImage(holder.imageView, model.getThumb_img(), null);
		holder.nameTextView.setText(model.getGoods_name());

		holder.totalTextView.setText(String.format(
				context.getString(R.string.my_order_total_money),
				model.getTotal_fees()));
		holder.numTextView.setText(String.format(
				context.getString(R.string.my_order_goods_num),
				model.getBuy_num()));

		// The right-hand state view shows the order's add time, not a state.
		holder.r_stateTextView.setText(model.getAdd_time());

		// A null or empty order state counts as 0 (unpaid). A non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int state = 0;
		if (!TextUtils.isEmpty(model.getOrder_state())) {
			state = Integer.valueOf(model.getOrder_state());
		}

		SingleItemOnClickListener clickTimeTypeListener = new SingleItemOnClickListener(
				position);
		// 根据状态显示文字和颜色
		switch (state) {
		case 0:
			if (is_buyer) {
				holder.l_stateTextView
						.setText(context
								.getString(R.string.my_order_state_pay_no));
				holder.l_stateTextView.setTextColor(context.getResources()
						.getColor(R.color.green));
			} else {
				holder.l_stateTextView.setText(context
						.getString(R.string.my_order_state_pay_no));
				holder.l_stateTextView.setTextColor(context.getResources()
						.getColor(R.color.green));
			}

			break;
		case 1:
			holder.l_stateTextView
					.setText(context
							.getString(R.string.my_order_state_pay_deposit));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.green));

			break;
		case 2:
			holder.l_stateTextView.setText(context
					.getString(R.string.my_order_state_pay_yes));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;
		case 3:
			// equals is called on express_id directly, so for states 3 and 4 it must be non-null.
			// Express ids "1" and "2" get the preparing label; any other id gets the sent label.
			if (model.getExpress_id().equals("1")
					|| model.getExpress_id().equals("2")) {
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
			// In state 4, only express id "1" gets the waiting-for-pickup label; every other id
			// shows the receive label.
			if (model.getExpress_id().equals("1")) {
				holder.l_stateTextView
						.setText(context
								.getString(R.string.my_order_state_wait_get_have));
			} else {
				holder.l_stateTextView
						.setText(context.getString(R.string.my_order_state_receive));
			}

			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.green));
			break;
		case 5:
			holder.l_stateTextView.setText(context
					.getString(R.string.my_order_state_comm_yes));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 6:
			holder.l_stateTextView.setText(context
					.getString(R.string.my_order_state_cancel));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_text));
			break;
		case 7:
			holder.l_stateTextView
					.setText(context
							.getString(R.string.my_order_state_applying_refound));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 8:
			holder.l_stateTextView.setText(context
					.getString(R.string.my_order_state_refound_su));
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
			holder.l_stateTextView
					.setText(context
							.getString(R.string.order_back_now));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.red_light));
			break;
		case 11:
			holder.l_stateTextView
					.setText(context
							.getString(R.string.order_back_yes));
			holder.l_stateTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_text));
			break;
		default:
			break;
		}
		return convertView;
	}

	// 保留两位小数
	private String getDecimalFormat(String price) {
		// Parses the price as a double and formats it with pattern "#0.00". For example, "12.5"
		// gives "12.50", "3" gives "3.00" and "0.456" gives "0.46". A non-numeric price throws
		// NumberFormatException.
		double money = Double.valueOf(price);
		DecimalFormat df = new DecimalFormat("#0.00");
		return String.valueOf(df.format(money));

	}

	/**
	 * Holds the looked-up row subviews so getView can rebind a recycled row without searching the
	 * layout again.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView, totalTextView, numTextView, l_stateTextView,
				r_stateTextView, cancelTextView;
	}

	/**
	 * Keeps only a row index and reads the order from list when a click happens, so it acts on
	 * whatever order sits at that index at that moment.
	 */
	private class SingleItemOnClickListener implements View.OnClickListener {

		private int position;

		public SingleItemOnClickListener(int posi) {
			position = posi;
		}

		@Override
		public void onClick(View v) {
			// The cancel view asks for confirmation before requesting state "6", which getView
			// labels as cancelled. The right-hand state view acts according to the order's current
			// state.
			switch (v.getId()) {
			case R.id.tv_order_state_cancel:// 取消订单
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.quit_cancel_order), 0,
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
								OrderListModel model = list.get(position);
								editOrderState(model, position, "6");
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
				break;
			case R.id.tv_order_state_right:
				final OrderListModel model2 = list.get(position);
				// Same parsing rule as getView: an empty state is 0, and non-numeric text throws.
				int state2 = 0;
				if (!TextUtils.isEmpty(model2.getOrder_state())) {
					state2 = Integer.valueOf(model2.getOrder_state());
				}
				switch (state2) {
				case 0:// 待支付
					Intent intent = new Intent(context, OrderPayActivity.class);
					// Order type "0" pays only the deposit. The deposit goes through Float and
					// then getDecimalFormat, for example "50" → 50.0 → "50.0" → "50.00". Every
					// other type passes total_fees unchanged.
					if (model2.getOrder_type().equals("0")) {
						// 这里是定订单
						String deposit = String.valueOf((Float
								.valueOf(model2.getDeposit())));
						intent.putExtra("total", getDecimalFormat(deposit));
					} else {
						intent.putExtra("total", model2.getTotal_fees());
					}

					intent.putExtra("order_no", model2.getOrder_no());
					intent.putExtra("type", model2.getOrder_type());
					intent.putExtra("title", model2.getGoods_name());
					context.startActivity(intent);
					break;
				case 1:// 已付定金
					// A buyer gets the top-up dialog. A seller is asked to confirm shipping, which
					// requests state "3".
					if (is_buyer) {
						// 是买家显示去补款的对话框
						showPillingMoney(model2);
					} else {
						// 商家点击则提示确认发货
						showSendHint(model2, position);
					}
					break;
				case 2:// 待发货
					// Requests a move from state 2 to 3.
					editOrderState(model2, position, "3");
					break;
				case 3:// 已发货
					// Requests a move from state 3 to 4.
					editOrderState(model2, position, "4");
					break;
				case 4:// 待评价
					// Opens the review screen for this goods and order, flagged as an order review
					// rather than a complaint.
					Intent intent2 = new Intent(context, CommAddActivity.class);
					intent2.putExtra("id", model2.getGoods_id());
					intent2.putExtra("is_complaint", false);
					intent2.putExtra("is_order", true);
					intent2.putExtra("order_id", model2.getOrder_id());
					context.startActivity(intent2);
					break;
				case 9:// 待补款
					// A buyer in state 9 gets the top-up dialog again. A seller requests state
					// "2". States not listed here do nothing on click.
					if (is_buyer) {
						showPillingMoney(model2);
					} else {
						editOrderState(model2, position, "2");
					}
					break;
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the adapter. That thread must be the UI thread, because handleMessage touches views.
	 * what 0 carries a state-change result and what 1 a top-up result. Every message first
	 * dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			TipUtils.dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// On code 100 the new state comes from arg2, which editOrderState set from the
				// requested state. For example, "3" becomes 3 and then setOrder_state("3").
				int code = msg.arg1;
				OrderListModel model = (OrderListModel) msg.obj;
				switch (code) {
				case 100:// 修改成功
					TipUtils.showToast(context, R.string.edit_su);
					model.setOrder_state(msg.arg2 + "");
					notifyDataSetChanged();
					break;
				case 100001:// 网络连接失败
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.edit_no);
					// Code 103 refreshes the list without changing the model.
					notifyDataSetChanged();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);
					break;
				}
				break;
			// 补款的handler
			case 1: {
				int code2 = msg.arg1;
				OrderListModel model2 = (OrderListModel) msg.obj;
				switch (code2) {
				case 100:// 补款成功
					TipUtils.showToast(context, R.string.filling_su);
					// A successful top-up sets state "9", which getView shows with the
					// awaiting-top-up label.
					model2.setOrder_state("9");
					notifyDataSetChanged();
					break;
				case 100001:// 网络连接失败
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.order_state_error);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.filling_fa);
					break;
				}
				break;
			}
			}
		};
	};

	// 申请退款按钮监听
	private class RefoundListener implements View.OnClickListener {

		/**
		 * Row index captured when the listener is created. Buyers open the refund request screen
		 * for that order; sellers get the top-up amount dialog through showPillingMoney.
		 */
		private int position;

		public RefoundListener(int posi) {
			position = posi;
		}

		@Override
		public void onClick(View v) {
			if (is_buyer) {
				// 如果是用户点击则点击申请退款
				Intent intent = new Intent(context, ApplyRefoundActivity.class);
				intent.putExtra("order_id", list.get(position).getOrder_id());
				intent.putExtra("is_complaint", false);
				context.startActivity(intent);
			} else {
				// 如果是商家点击则需要补款
				showPillingMoney(list.get(position));
			}
		}
	}

	/**
	 * 显示补款的提示框
	 * 
	 * @param model
	 */
	private void showPillingMoney(OrderListModel model) {
		// For a buyer, a rest fee of exactly "0" or an empty value leads to an offer to phone the
		// business. Only the literal "0" matches, so "0.00" takes the payment branch. Any other
		// amount is shown and leads to the payment screen. A seller instead types an amount into
		// the edit dialog.
		if (is_buyer) {
			if (model.getRest_fees().equals("0")
					|| TextUtils.isEmpty(model.getRest_fees())) {
				// 如果尾款是0则联系商家通知补款
				DialogUtils.showOptionDialog(context,
						context.getString(R.string.contact_shop_for_filling),
						0, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								Intent intent = new Intent(
										Intent.ACTION_DIAL);
								// ACTION_DIAL opens the dialer with the business number filled in;
								// it does not place the call itself.
								intent.setData(Uri.parse("tel:"
										+ model.getBusiness_tel()));
								context.startActivity(intent);
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.cancel();
							}
						}, true);
			} else {
				String filling_money = String.format(context.getString(
						R.string.format_filling_money), model.getRest_fees());
				DialogUtils.showOptionDialog(context, filling_money, 0,
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								// 进入支付页面
								Intent intent = new Intent(context,
										OrderPayActivity.class);
								// 这里totalmoney传入尾款。
								intent.putExtra("total", model.getRest_fees());
								// The payment screen receives the rest amount as "total" with
								// is_pilling set to true, unlike the full payment started in the
								// click handler.
								intent.putExtra("order_no",
										model.getOrder_no());
								intent.putExtra("type",
										model.getOrder_type());
								intent.putExtra("title", model.getGoods_name());
								intent.putExtra("is_pilling", true);
								context.startActivity(intent);
								dialog.dismiss();

							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
			}
		} else {
			// 点击则需要输入补款金额
			showEditDialog(model);
		}
	}

	/**
	 * 使用对话框的形式编辑补款金额
	 * 
	 * @param model
	 */
	private void showEditDialog(final OrderListModel model) {
		// 初始化对话框

		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		// 给对话框设置自定义的布局
		View view = View.inflate(context, R.layout.dialog_edit_tip, null);
		// Custom dialog with an amount field and two buttons. Its window width is set to the
		// screen width minus 30dp.
		final EditText msgEditText = ViewHelper.getView(view,
				R.id.et_dialog_msg);
		TextView cancelTextView = ViewHelper
				.getView(view, R.id.tv_dialog_cancel);
		TextView sureTextView = ViewHelper.getView(view, R.id.tv_dialog_sure);
		// 为对话框设置显示的内容
		dialog.setContentView(view);
		// 设置对话框窗体宽度为屏幕宽度-30DP
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 30);
		dialog.getWindow().setAttributes(params);
		// 给两个点击事件添加监听方法
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("xiao", "msg==" + msgEditText.getText().toString());
				// Empty input shows a toast and keeps the dialog open. Otherwise the raw text is
				// sent, and the dialog closes before the response arrives.
				if (TextUtils.isEmpty(msgEditText.getText().toString())) {
					TipUtils.showToast(context,
							R.string.input_filling_money);
				} else {
					inputFillingMoney(model, msgEditText.getText().toString());
					dialog.dismiss();
				}
			}
		});

		// 显示对话框
		dialog.show();

	}

	/**
	 * 商家确认发货提示
	 * 
	 * @param model
	 */
	private void showSendHint(final OrderListModel model, final int posi) {
		// Confirming requests state "3" for this order; cancelling only closes the dialog.
		DialogUtils.showOptionDialog(context,
				context.getString(R.string.send_no_filling), 0,
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						editOrderState(model, posi, "3");
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * Shows a progress dialog, then on a new thread sends the order id and requested state to the
	 * server and posts the parsed code as a what 0 message. state must be numeric text because
	 * Integer.valueOf turns it into arg2, and the handler writes that back to the model on
	 * success.
	 */
	private void editOrderState(final OrderListModel model, final int posi,
			final String state) {
		TipUtils.showProgressDialog(context, R.string.order_state_edit_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// order_id 订单id
				// state 操作状态
				String json = GoodsDataManager.editOrderState(
						model.getOrder_id(), state);
				int code = JsonParse.getResponceCode(json);
				Log.i("xiao", "code==" + code);
				Message message = handler.obtainMessage();
				message.what = 0;
				message.arg1 = code;
				message.arg2 = Integer.valueOf(state);
				message.obj = model;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 商家点击补款之后修改记录
	 * 
	 * @param model
	 * @param money
	 */
	private void inputFillingMoney(final OrderListModel model,
			final String money) {
		// Same flow as editOrderState but posts what 1 with no arg2. On success the handler itself
		// sets the state to "9".
		TipUtils.showProgressDialog(context, R.string.order_state_edit_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// order_id 订单id
				// money 补款金额
				String json = GoodsDataManager.inputFillingMoney(
						model.getOrder_id(), money);
				int code = JsonParse.getResponceCode(json);
				Log.i("xiao", "code==" + code);
				Message message = handler.obtainMessage();
				message.what = 1;
				message.arg1 = code;
				message.obj = model;
				handler.sendMessage(message);
			}
		}).start();

	}
}
