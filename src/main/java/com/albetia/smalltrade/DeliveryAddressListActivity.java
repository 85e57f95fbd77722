/*
 * Lists the current user's delivery addresses in a swipe list, with a title-bar button that opens
 * the editor for a new address. Tapping a row either hands the chosen address back to the calling
 * screen or opens that address for editing, depending on the "order" and "self_take" extras.
 * onResume asks the base class to reload, and getDataList fetches and parses the list. Deleting
 * goes from the swipe menu to a confirmation dialog, then to a worker thread, then back through
 * the Handler, which edits the shared list and adapter on the main thread.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.albetia.smalltrade.adapter.DeliveryAddressListAdapter;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.DeliveryAddressListModel;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.smalltrade.view.swipe.SwipeMenu;
import com.albetia.smalltrade.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 收货地址列表
 * 
 */
@SuppressLint("HandlerLeak")
public class DeliveryAddressListActivity extends
		BaseSwipeListViewActivity<DeliveryAddressListModel> implements
		View.OnClickListener {
	/** 添加地址 */
	private TextView addTextView;
	/** 删除地址 */
	private final int DEL_ADDRESS =1;
	@Override
	protected void initView() {
		// No layout of its own is inflated; the inherited views are used as they are.
		super.initView();
	}

	@Override
	protected void initValues() {
		// The base setup runs first; the lines after it only restyle the inherited title bar,
		// background and list.
		super.initValues();
		titleBaseTextView.setText(R.string.delivery_address);
		moreBaseTextView.setText(R.string.add_address);
		moreBaseTextView.setTextSize(16);
		// The padding is in raw pixels, not dp: 10 px on the right only.
		moreBaseTextView.setPadding(0, 0, 10, 0);
		moreBaseTextView.setVisibility(View.VISIBLE);
		moreBaseTextView.setTextColor(getResources()
				.getColor(R.color.white));
		parentLayout.setBackgroundColor(getResources().getColor(
				R.color.gray_bg));
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.gray_bg)));
		// A 5 dp divider, converted to pixels, in the same gray as the background, so each address
		// looks like a separate card at any screen density.
		listView.setDividerHeight(DensityUtils.dip2px(context, 5));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Header rows count in position, so subtracting them maps a tap to an index in
				// list; with one header, tapping the first address gives position 1 and posi 0.
				int posi = position - listView.getHeaderViewsCount();
				// When both extras are false, the screen was opened to manage addresses rather
				// than to pick one.
				boolean is_order = getIntent().getBooleanExtra("order", false);
				boolean is_self_take = getIntent().getBooleanExtra("self_take", false);
				if (is_order) {
					Intent intent = new Intent(context, AddOrderActivity.class);
					// The display address is province, city, district and detail joined with no
					// separator.
					intent.putExtra(
							"address",
							list.get(posi).getProvince_name()
									+ list.get(posi).getCity_name()
									+ list.get(posi).getDistrict_name() + list.get(posi).getAddress_detail());
					intent.putExtra("id", list.get(posi).getAddress_id());
					// setResult hands this intent's extras to the activity that started this one
					// for a result, and finish closes the picker.
					setResult(RESULT_OK, intent);
					finish();
				} else if(is_self_take){
					Intent intent = new Intent(context, AddOrderActivity.class);
					intent.putExtra(
							"address",
							list.get(posi).getProvince_name()
									+ list.get(posi).getCity_name()
									+ list.get(posi).getDistrict_name() + list.get(posi).getAddress_detail());
					intent.putExtra("id", list.get(posi).getAddress_id());
					setResult(RESULT_OK, intent);
					finish();
				}else {
					Intent intent = new Intent(context,
							AddDeliveryAddressActivity.class);
					// Passing address_id makes the editor work on this existing address; the
					// title-bar button sends none.
					intent.putExtra("address_id", list.get(posi).getAddress_id());
					startActivity(intent);
				}
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The address id and the row position are kept for the dialog, so the same row can
				// be removed once the server confirms.
				String address_id = list.get(position).getAddress_id();
				showDeleteDialog(address_id, position);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes an address added or edited in the editor show up when
		// the user comes back.
		getDataListInThread();
	}

	@Override
	public void onClick(View v) {
		// The title-bar button is the only view given this listener in the code shown, so no check
		// of the view id is needed.
		Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
		startActivity(intent);
	}

	@Override
	protected List<DeliveryAddressListModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The page sent is the inherited pageIndex field, turned into a string.
		String result = UserDataManager.getAddressList(user_id, pageIndex+"");
		Log.i("chh", "address list result===="+result);
		// The response code is kept in the inherited code field, and the models are parsed from
		// the "result" key of the same response.
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code","result", DeliveryAddressListModel.class, result,
				true);
	}

	@Override
	protected SimpleBaseAdapter<DeliveryAddressListModel> instanceAdapter(
			List<DeliveryAddressListModel> list) {
		return new DeliveryAddressListAdapter(context, list);
	}
	/**
	 * 显示删除地址对话框
	 * @param address_id
	 * @param posi
	 */
	private void showDeleteDialog(final String address_id,final int posi){
		// Confirming runs the delete and then closes the dialog; the other button only closes it.
		DialogUtils.showOptionDialog(context, getString(R.string.quit_del_address), 0, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				delDeliveryAddress(address_id, posi);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	public void delDeliveryAddress(final String address_id, final int posi) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the main thread. posi travels in arg2 so the Handler
				// can remove the same row.
				String result = UserDataManager.delAddress(address_id);
				Log.i("chh", "del address result=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what  = DEL_ADDRESS;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEL_ADDRESS:
				switch (msg.arg1) {
				// 100 removes the row at arg2 and refreshes the adapter, -1 and 101 show only a
				// toast, and any other code does nothing.
				case 100:
					showToast(R.string.delete_su);
					int size = list.size();
					// The size check keeps remove from running on an empty list. An emptied list
					// then switches to the no-data state.
					if (size > 0) {
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
					}
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 101:
					showToast(R.string.delete_fa);
					break;
				}
				break;
			}
		}
	};
	
	/**
	 * Builds a full-width button pinned to the bottom, with 10 dp margins at the sides and top and
	 * 15 dp below. The list is taken out and added back with a rule placing it above id 1000, so
	 * the rows end where the button starts.
	 */
	private void addView(){
		addTextView = new TextView(context);
		addTextView.setBackgroundResource(R.drawable.shape_login_bg);
		addTextView.setTextColor(Color.WHITE);
		addTextView.setTextSize(18);
		addTextView.setGravity(Gravity.CENTER);
		addTextView.setText(R.string.add_delivery_info);
		int padding = DensityUtils.dip2px(context, 12);
		addTextView.setPadding(0, padding, 0, padding);
		addTextView.setId(1000);
		LayoutParams addLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addLp.leftMargin = DensityUtils.dip2px(context, 10);
		addLp.rightMargin = DensityUtils.dip2px(context, 10);
		addLp.bottomMargin = DensityUtils.dip2px(context, 15);
		addLp.topMargin = DensityUtils.dip2px(context, 10);
		addLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parentLayout.removeView(listView);
		parentLayout.addView(addTextView,addLp);
		LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listLp.addRule(RelativeLayout.ABOVE,addTextView.getId());
		parentLayout.addView(listView,listLp);
	}
	
}
