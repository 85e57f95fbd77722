/*
 * Binds each published goods item to a row showing its name, price, unit, image, detail, add time,
 * a reservation or order count, and its shelf state. Tapping the count opens OrderListActivity for
 * that item. Tapping the shelf state opens a confirm dialog whose confirm button calls shelves.
 * shelves runs the server request on a new thread and posts the reply code, the action number and
 * the model to handler. On code 100, handler flips the model's is_shelves and redraws the list, so
 * the list models are changed in place rather than reloaded.
 */
package com.albetia.smalltrade.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.smalltrade.OrderListActivity;
import com.albetia.smalltrade.R;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.model.GoodsListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 已发布商品adapter
 * 
 */
public class PublishListAdapter extends SimpleBaseAdapter<GoodsListModel> {

	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it only means
	 * something inside that call.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Model of the row most recently bound, reassigned by getView in the same way as viewHolder.
	 */
	private GoodsListModel listModel;
	/**
	 * Value of Message.what for shelf-change replies posted by shelves and read by handler.
	 */
	private final int DEL_GOODS_INFO = 1;// 删除商品
	private String mark = "";

	public PublishListAdapter(Context context, List<GoodsListModel> list) {
		super(context, list);
	}

	public class ViewHolder {// 包含各个要更新的控件
		TextView nameTextView;// 商品名称
		TextView recommendTextView;// 商品是否被推荐
		TextView priceTextView;// 商品价格
		ImageView imageView;// 商品图片
		TextView unitTextView;// 商品单位
		TextView buyNumTextView;// 购买次数
		TextView storyTextView;// 商品详情
		TextView timeTextView;// 添加时间
		TextView isPutawayTextView;// 上下架
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, so view lookups happen only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_publish_list, null);
			viewHolder = new ViewHolder();
			viewHolder.isPutawayTextView = getViewByID(convertView, R.id.tv_is_putaway);// 上下架
			viewHolder.timeTextView = getViewByID(convertView, R.id.tv_public_time);// 添加时间
			viewHolder.recommendTextView = getViewByID(convertView, R.id.tv_goods_recommend);// 商品是否被推荐
			viewHolder.imageView = getViewByID(convertView, R.id.iv_goods_img);// 商品图片
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_goods_name);
			viewHolder.priceTextView = getViewByID(convertView, R.id.tv_goods_price);
			viewHolder.unitTextView = getViewByID(convertView, R.id.tv_goods_price_unit);
			viewHolder.buyNumTextView = getViewByID(convertView, R.id.tv_buy_num);
			viewHolder.storyTextView = getViewByID(convertView, R.id.tv_goods_story);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		listModel = list.get(position);
		// buy_type must be a decimal string: 0 shows the reservation count and 1 the order count,
		// and any other number leaves the text the recycled row already had.
		String buy_type = listModel.getBuy_type();// 0、预定 1、购买
		switch (Integer.parseInt(buy_type)) {
		case 0:
			viewHolder.buyNumTextView.setText(String.format(context.getString(R.string.ordernum), listModel.getReserve_num()));
			break;
		case 1:
			viewHolder.buyNumTextView.setText(String.format(context.getString(R.string.buynum), listModel.getOrder_num()));
			break;
		}
		// is_shelves is parsed the same way: 0 shows the off-shelf string and 1 the on-shelf
		// string.
		String is_putaway = list.get(position).getIs_shelves();// 1:上架/0:下架
		switch (Integer.parseInt(is_putaway)) {
		case 0:
			viewHolder.isPutawayTextView.setText(R.string.no_putaway);
			break;
		case 1:
			viewHolder.isPutawayTextView.setText(R.string.putaway);
			break;
		}
		viewHolder.timeTextView.setText(listModel.getAdd_time());
		imageUtils.loadImage(viewHolder.imageView, listModel.getBig_img(), null);
		viewHolder.nameTextView.setText(listModel.getGoods_name());
		viewHolder.priceTextView.setText(String.format(context.getString(R.string.goods_publish_price), listModel.getGoods_price()));
		viewHolder.unitTextView.setText(String.format(context.getString(R.string.item_goods_price_unit), listModel.getUnit_name()));
		viewHolder.storyTextView.setText(listModel.getGoods_detail());
		// New listeners are built on each bind with the current position, so a recycled row acts
		// on the item it now shows.
		viewHolder.buyNumTextView.setOnClickListener(new BuyNumListener(position));
		viewHolder.isPutawayTextView.setOnClickListener(new PutawayListener(position, viewHolder.isPutawayTextView));// 设置上下架
		return convertView;
	}

	/**
	 * 点击购买次该Listener
	 */
	public class BuyNumListener implements View.OnClickListener {

		private int posi;

		public BuyNumListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			// Passes this item's goods_id to OrderListActivity, with flags marking the call as
			// coming from the published list, with no menu and not as buyer.
			Intent intent = new Intent(context, OrderListActivity.class);
			intent.putExtra("goods_id", list.get(posi).getGoods_id());
			intent.putExtra("title", context.getString(R.string.my_order_other));
			intent.putExtra("is_publishList", true);
			intent.putExtra("menu", false);
			intent.putExtra("is_buyer", false);
			context.startActivity(intent);

		}
	}

	/**
	 * 上下架的listener
	 * 
	 */
	public class PutawayListener implements View.OnClickListener {

		private int posi;

		/**
		 * The TextView argument is not kept; the listener reads the shelf state from the list when
		 * clicked.
		 */
		public PutawayListener(int posi, TextView isPutawayTextView) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {

			Log.i("chh", "posi is ==" + posi);
			// The state is read at click time, so a change applied by handler is seen on the next
			// click. Example: "0" asks to put the item on shelf and confirming sends action 2; "1"
			// asks to take it off and sends action 3; any other value does nothing.
			if (list.get(posi).getIs_shelves().equals("0")) {// 0：下架 1：上架

				mark = "2";
				// The first listener handles confirmation and starts the request before closing
				// the dialog; the second only closes it.
				DialogUtils.showOptionDialog(context, context.getString(R.string.is_sure_putaway), 0, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						// 调用上架接口
						shelves(list.get(posi), 2);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
				Log.i("chh", "jkgjkfd");
			} else if (list.get(posi).getIs_shelves().equals("1")) {// 0：下架 1：上架
				mark = "3";

				DialogUtils.showOptionDialog(context, context.getString(R.string.is_sure_no_putaway), 0, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {

						shelves(list.get(posi), 3);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);

			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened by shelves is closed first, whatever the reply code.
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case DEL_GOODS_INFO:// 上下架
				switch (msg.arg1) {
				// arg1 holds the code parsed from the server reply: -1 shows a network error, 100
				// applies the change, 103 and 104 show their messages, and other codes show
				// nothing.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					final GoodsListModel mo = (GoodsListModel) msg.obj;
					// arg2 is the action that was sent. Action 2 marks the model as on-shelf
					// ("1"), action 3 as off-shelf ("0").
					if (msg.arg2 == 2) {
						TipUtils.showToast(context, R.string.putaway);
						mo.setIs_shelves("1");
					} else {
						if (msg.arg2 == 3) {
							TipUtils.showToast(context, R.string.no_putaway);
							mo.setIs_shelves("0");
						}
					}
					// Redraws all rows so the new shelf text appears. Example: action 2 with code
					// 100 sets is_shelves to "1", and the row then shows the putaway string.
					notifyDataSetChanged();

					break;
				case 103:
					TipUtils.showToast(context, R.string.order_time_out);
					break;
				case 104:
					TipUtils.showToast(context, R.string.order_store_edit);
					break;
				default:
					break;
				}
				break;
			}
		};
	};

	/**
	 * Sends shelf action mark (2 or 3 from PutawayListener) for the model's goods item on a
	 * background thread, keeping the network call off the caller's thread. The model travels in
	 * the message, so handler updates the same object the list shows.
	 */
	public void shelves(final GoodsListModel model, final int mark) {
		TipUtils.showProgressDialog(context, R.string.update_putaway_state);
		new Thread(new Runnable() {
			public void run() {
				Log.i("xiao", "good_id==" + model.getGoods_id());
				// The action number goes to the server as a string; for example, 2 becomes "2".
				String result = GoodsDataManager.delGoodsInfo(mark + "", model.getGoods_id());
				Log.i("chh", "shelves result===" + result);
				int code = JsonParse.getResponceCode(result);
				// obtainMessage takes a Message from the handler's pool with its target already
				// set.
				Message msg = handler.obtainMessage();
				msg.what = DEL_GOODS_INFO;
				msg.arg1 = code;
				msg.arg2 = mark;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
