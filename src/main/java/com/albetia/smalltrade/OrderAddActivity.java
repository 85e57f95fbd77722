/*
 * Builds an order for one goods item received in the launching Intent: the buyer sets a quantity
 * and picks a delivery way, address, times, memo and an optional reprocessing fee, while the
 * screen keeps a running total. A worker thread first loads the default address, and the
 * main-thread handler then fills the views from the model. From then on, every change of quantity,
 * delivery way or reprocessing calls getAllMoney and then getTotalMoney, which write the shared
 * fee fields and validity flags. The order button checks those fields for the chosen way and posts
 * them from a second worker thread; the handler turns the reply into a jump to the payment screen.
 * For free delivery, a nearby POI search turns the address into coordinates so the distance from
 * the goods location can be checked against the allowed radius.
 */
package com.albetia.smalltrade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.smalltrade.adapter.SendWayListAdapter;
import com.albetia.smalltrade.data.GoodsDataManager;
import com.albetia.smalltrade.data.JsonParse;
import com.albetia.smalltrade.data.UserDataManager;
import com.albetia.smalltrade.model.DeliveryAddressListModel;
import com.albetia.smalltrade.model.GoodsDetailsModel;
import com.albetia.smalltrade.model.SendWayModel;
import com.albetia.smalltrade.utils.DateTimePickDialogUtils;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 下单页面
 * 
 */
public class OrderAddActivity extends BaseDataActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener, SendWayListAdapter.SendWayScreen {

	// 商品数量加
	private TextView addTextView;
	// 商品数量减
	private TextView cutTextView;
	// 商品名称
	private TextView nameTextView;
	// 商品单价
	private TextView priceTextView;
	// 商品数量
	private EditText numEditText;
	// 商品总价
	private TextView subtotalTextView;
	// 商品合计金额
	private TextView allTextView;
	// 下单按钮
	private TextView orderTextView;
	// 配送方式
	private AtMostGridView sendGridView;
	// 时间
	private LinearLayout dateLayout;
	// 时间值
	private TextView dateTextView;
	// 地址布局
	private LinearLayout addressLayout;
	// 地址
	private TextView addressTextView;
	// 配送方
	private LinearLayout sendLayout;
	// 配送方值
	private TextView sendTextView;
	// 定金布局
	private LinearLayout depositLayout;
	// 二次加工布局
	private LinearLayout reprocessLayout;
	// 二次加工金额
	private TextView reprocessTextView;
	// 提醒时间布局
	private LinearLayout timeLinearLayout;
	// 提醒时间选择
	private TextView timeTextView;
	// 地址提示
	private TextView hint_addressTextView;
	// 时间提示
	private TextView hint_dateTextView;
	// 二次加工提示
	private TextView hint_reprocessTextView;
	// 备注
	private LinearLayout memoLayout;
	// 备注内容
	private TextView memoTextView;
	// 邮费及总金额
	private TextView totalTextView;

	// 上个页面传递过来的数据
	private GoodsDetailsModel model;
	// 默认地址数据
	private DeliveryAddressListModel addressModel;
	// 地址id
	private String address_id = "";
	// 提醒时间
	private String remind_time = "0";
	// 预约时间/上门时间
	private String appointment_time = "";
	// 二次加工金额
	private String reprocess_fees = "0";
	// 配送金额
	private String logistics_fees = "0";
	// 总金额
	private String total_fees = "";
	// 备注
	private String memo = "";
	// 配送方式标识
	private String send_id = "";
	// 是否做二次加工，默认是
	private boolean is_reprocess = true;
	// 初始化的时间
	private String initDateTime = "";
	// 满足起送价
	private boolean is_start_send = true;
	// 满足免邮费
	private boolean is_free_send = true;
	// 配送方式适配器
	private SendWayListAdapter sendAdapter;

	// 单选按钮
	private RadioButton radioButton;
	// 存储百度地图查询的附近地址集合
	private List<PoiInfo> allPoi;
	// 检索模块
	private PoiSearch search;
	// 起点和终点的纬度、经度
	private float s_la, s_lo, d_la, d_lo;
	// 地球半径（米）
	private final double EARTH_RADIUS = 6378137.0;

	// 配送方式标识
	private static final String SEND_SELF = "1", SEND_FREE = "2",
			SEND_CITY = "3", SEND_COUNTRY = "4";
	// 增加订单标识
	private static final int ADD_ORDER = 0;
	// 获取默认地址方法标识
	private static final int GET_DEFAULT_ADDRESS = 1;
	// 订单id
	private String order_id = "";
	/**
	 * Runs on the main thread and receives the replies of both worker threads; it dismisses the
	 * progress dialog for every message. For ADD_ORDER, arg1 holds the server code and obj the
	 * order number.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Only code 100 opens the payment screen. It passes the total last computed by
			// getTotalMoney and the order_id that the worker stored in the field. Each other
			// listed code shows its own toast, and any unlisted code shows the generic failure
			// toast.
			case ADD_ORDER:
				switch (msg.arg1) {
				case 100:
					String order_no = (String) msg.obj;
					TipUtils.showToast(context, R.string.order_su);
					Intent intent = new Intent(context, OrderPayActivity.class);
					intent.putExtra("total", total_fees);
					intent.putExtra("order_no", order_no);
					intent.putExtra("order_id", order_id);
					intent.putExtra("type", model.getBuy_type());
					intent.putExtra("title", model.getGoods_name());
					intent.putExtra("is_center", false);
					startActivity(intent);
					break;
				case 103:
					TipUtils.showToast(context, R.string.goods_num_no);
					break;
				case 104:
					TipUtils.showToast(context, R.string.balance_no);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.net_contact_error);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.order_fa);
					break;
				}
				break;
			// The views are filled only after the address fetch returns, because setValueOther
			// reads addressModel when a delivery way other than pickup is preselected.
			case GET_DEFAULT_ADDRESS:
				onFirstLoadSuccess();
				setValueByModel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_add:
			// An empty field counts as 0, so a tap on an empty field gives 1. The count rises only
			// while it is below stock_num; for example, with stock 5 a value of 5 stays 5 and
			// shows the over-limit toast.
			int add = 0;
			if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
				add = Integer.valueOf(numEditText.getText().toString().trim());
			}
			int count = Integer.valueOf(model.getStock_num());
			if (add < count) {
				add++;
				numEditText.setText(String.valueOf(add));
			} else {
				TipUtils.showToast(context, R.string.order_num_over);
			}
			// The totals are recomputed even when the count did not change; the setText above also
			// fires the TextWatcher, which recomputes them again.
			getAllMoney(String.valueOf(add));
			getTotalMoney(add);
			break;
		case R.id.tv_order_cut:
			// Decrementing stops at 1 (3 becomes 2, 1 stays 1), but an empty or 0 field is written
			// back as 0.
			int cut = 0;
			if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
				cut = Integer.valueOf(numEditText.getText().toString().trim());
			}
			if (cut > 1) {
				cut--;
			}
			numEditText.setText(String.valueOf(cut));
			getAllMoney(String.valueOf(cut));
			getTotalMoney(cut);
			break;
		case R.id.ll_order_address:
			Intent intent = new Intent(context, DeliveryAddressListActivity.class);
			intent.putExtra("order", true);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_order_hint_time:
			intent = new Intent(context, OrderTimeRemindActivity.class);
			startActivityForResult(intent, 2);
			break;
		// The flag and the check mark are flipped together by hand so that a second tap unchecks
		// the button; the total is then recomputed with or without the reprocessing fee.
		case R.id.rb_order_process:
			if (is_reprocess) {
				radioButton.setChecked(false);
				is_reprocess = false;
				int num = 0;
				if (!TextUtils
						.isEmpty(numEditText.getText().toString().trim())) {
					num = Integer.valueOf(numEditText.getText().toString()
							.trim());
				}
				getTotalMoney(num);
			} else {
				radioButton.setChecked(true);
				is_reprocess = true;
				int num = 0;
				if (!TextUtils
						.isEmpty(numEditText.getText().toString().trim())) {
					num = Integer.valueOf(numEditText.getText().toString()
							.trim());
				}
				getTotalMoney(num);
			}
			break;
		case R.id.ll_order_memo:
			intent = new Intent(context, NoticeInfoEditActivity.class);
			intent.putExtra("type", "memo");
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_order:
			if (is_reprocess) {
				// The fee is copied from the model only when reprocessing is selected. Otherwise
				// "0" is sent.
				reprocess_fees = model.getReprocess_fees();
			} else {
				reprocess_fees = "0";
			}
			// Validation for each delivery way stops at the first failure with a toast, so
			// addOrder runs only when every check for the chosen way passes.
			if (send_id.equals("")) {
				TipUtils.showToast(context, R.string.select_send_way);
				return;
			} else if (send_id.equals(SEND_SELF)) {
				appointment_time = dateTextView.getText().toString().trim();
				if (TextUtils.isEmpty(appointment_time)) {
					TipUtils.showToast(context,
							R.string.order_reserve_time_select);
					return;
				}
				// Pickup sends "0" when no address was chosen; setValueOther turns it back into ""
				// if the buyer later switches to a way that needs an address.
				if (TextUtils.isEmpty(address_id)) {
					address_id = "0";
				}
				remind_time = timeTextView.getText().toString().trim();
				// If the remind text still equals its placeholder, no remind time was picked in
				// OrderTimeRemindActivity.
				if (remind_time.equals(getString(R.string.order_hint_time))) {
					TipUtils.showToast(context, R.string.order_hint_time);
					return;
				}
			} else if (send_id.equals(SEND_FREE)) {
				// The destination coordinates come from the latest POI search result. They stay 0
				// until a result arrives, or when the search found nothing. The radius from the
				// model is compared directly with gps2km's kilometres, and a missing radius counts
				// as 0.
				double distance = gps2km(s_la, s_lo, d_la, d_lo);
				Log.i("xiao", "distance==" + distance);
				double distance_free = 0;
				if (!TextUtils.isEmpty(model.getLogistics_radius())) {
					distance_free = Double.valueOf(model.getLogistics_radius());
				}
				if (distance > distance_free) {
					// Both dialog buttons only close the dialog; the order is not sent in either
					// case.
					DialogUtils.showOptionDialog(context, String.format(
							getString(R.string.distance_free), distance_free), 0,
							new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();

								}
							}, new OnOptionDialogClickListener() {
								@Override
								public void onClick(Dialog dialog, View view) {
									dialog.dismiss();
								}
							}, true);
					return;
				}
				appointment_time = dateTextView.getText().toString().trim();
				if (TextUtils.isEmpty(appointment_time)) {
					TipUtils.showToast(context,
							R.string.order_visit_time_select);
					return;
				}
				if (TextUtils.isEmpty(address_id)) {
					TipUtils.showToast(context, R.string.select_address);
					return;
				}
				remind_time = timeTextView.getText().toString().trim();
				if (remind_time.equals(getString(R.string.order_hint_time))) {
					TipUtils.showToast(context, R.string.order_hint_time);
					return;
				}
				// getTotalMoney sets these flags; is_start_send turns false when the goods plus
				// reprocessing total is below the model's minimum amount for free delivery.
				if (!is_start_send) {
					TipUtils.showToast(context, R.string.stare_send_no);
					return;
				}
				if (!is_free_send) {
					TipUtils.showToast(context, R.string.free_send_no);
					return;
				}
			} else {
				// City and country delivery require only an address; getTotalMoney has already put
				// their fee in logistics_fees.
				if (TextUtils.isEmpty(address_id)) {
					TipUtils.showToast(context, R.string.select_address);
					return;
				}
			}
			addOrder();
			break;
		case R.id.ll_order_date:
			// The picker starts at the time captured in initValues and writes its choice straight
			// into dateTextView, which the order button reads back as appointment_time.
			DateTimePickDialogUtils dateTimePicKDialog = new DateTimePickDialogUtils(
					OrderAddActivity.this, initDateTime);
			dateTimePicKDialog.dateTimePicKDialog(dateTextView,
					model.getWaiting_time());
			break;
		}
	}

	/**
	 * 方法说明：根据latitude和longitude获取两点之间的距离--千米
	 */
	private double gps2km(double lat_s, double lng_s, double lat_d,
			double lng_d) {

		// Haversine formula on a sphere of EARTH_RADIUS metres. For example, two points one degree
		// of latitude apart on one meridian give an angle of 0.0174533 rad, which is 111319.49 m.
		double radLat1 = lat_s * Math.PI / 180;
		double radLat2 = lat_d * Math.PI / 180;
		double a = radLat1 - radLat2;
		double b = (lng_s - lng_d) * Math.PI / 180;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, and the long division by 10000 keeps whole metres only:
		// 111319.49 m becomes 111319, which the next line returns as 111.319 km.
		s = Math.round(s * 10000) / 10000;
		s = s / 1000;
		return s;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	/**
	 * Called by PoiSearch after searchNearby. The first POI's location becomes the destination
	 * used by the free-delivery distance check, and a null or empty result resets it to 0,0.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result != null) {
			Log.i("xiao", "arg0==" + result);
			allPoi = result.getAllPoi();
			Log.i("xiao", "allPoi==" + allPoi);
			if ((allPoi == null) || (allPoi.size() == 0)) {
				d_la = 0;
				d_lo = 0;
			} else {
				d_la = (float) allPoi.get(0).location.latitude;
				d_lo = (float) allPoi.get(0).location.longitude;
			}
		} else {
			d_la = 0;
			d_lo = 0;
		}
	}

	@Override
	protected void initView() {
		// Every view field used by the other methods is looked up here, and the inflated layout is
		// then added to the base activity's container.
		View view = View.inflate(context, R.layout.activity_order_add, null);
		nameTextView = getView(view, R.id.tv_order_name);
		priceTextView = getView(view, R.id.tv_order_goods_price);
		cutTextView = getView(view, R.id.tv_order_cut);
		addTextView = getView(view, R.id.tv_order_add);
		numEditText = getView(view, R.id.et_order_num);
		subtotalTextView = getView(view, R.id.tv_order_subtotal);
		allTextView = getView(view, R.id.tv_order_all);
		orderTextView = getView(view, R.id.tv_order);
		sendGridView = getView(view, R.id.gv_goods_send);
		dateLayout = getView(view, R.id.ll_order_date);
		dateTextView = getView(view, R.id.tv_order_time);
		hint_dateTextView = getView(view, R.id.tv_order_time_hint);
		addressLayout = getView(view, R.id.ll_order_address);
		addressTextView = getView(view, R.id.tv_order_address);
		hint_addressTextView = getView(view, R.id.tv_order_address_hint);
		sendLayout = getView(view, R.id.ll_order_send);
		sendTextView = getView(view, R.id.tv_order_send_fees);
		depositLayout = getView(view, R.id.ll_order_deposit);
		reprocessLayout = getView(view, R.id.ll_order_reprocess);
		hint_reprocessTextView = getView(view, R.id.tv_order_reprocess_hint);
		reprocessTextView = getView(view, R.id.tv_order_reprocess);
		radioButton = getView(view, R.id.rb_order_process);
		timeLinearLayout = getView(view, R.id.ll_order_hint_time);
		timeTextView = getView(view, R.id.tv_order_hint);
		memoLayout = getView(view, R.id.ll_order_memo);
		memoTextView = getView(view, R.id.tv_order_memo);
		totalTextView = getView(view, R.id.tv_order_total_money);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 获得PoiSearch对象
		search = PoiSearch.newInstance();
		// This activity receives the results in onGetPoiResult; the search itself is started later
		// by setValueOther or onActivityResult.
		search.setOnGetPoiSearchResultListener(this);
		// The goods model must arrive in the "model" extra, since every later method reads it. The
		// address fetch starts right away, and its reply triggers setValueByModel.
		model = (GoodsDetailsModel) getIntent()
				.getSerializableExtra("model");
		getDefaultAddress();
		// Buy type "0" is the reserve flow, in which the amounts are based on the deposit instead
		// of the goods price.
		if (model.getBuy_type().equals("0")) {
			titleBaseTextView.setText(R.string.order_reserve);
		} else {
			titleBaseTextView.setText(R.string.order_sale);
		}
		// initDateTime holds the current time, formatted for the date picker opened from
		// ll_order_date.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		Calendar calendar = Calendar.getInstance();
		initDateTime = sdf.format(calendar.getTime());

	}

	@Override
	protected void initListeners() {
		cutTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		memoLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		radioButton.setOnClickListener(this);
		timeLinearLayout.setOnClickListener(this);

		numEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, including the setText calls in onClick and setValueByModel.
				// An empty field counts as 0, and a count above stock only shows a toast and
				// leaves the previous totals in place.
				String numString = numEditText.getText().toString().trim();
				int num = 0;
				if (!TextUtils.isEmpty(numString)) {
					num = Integer.valueOf(numEditText.getText().toString()
							.trim());
				}
				int stock_num = Integer.valueOf(model.getStock_num());
				if (num > stock_num) {
					TipUtils.showToast(context, R.string.order_num_over);
				} else {
					getAllMoney(String.valueOf(num));
					getTotalMoney(num);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 为控件赋值
	 */
	private void setValueByModel() {
		// The goods location is the start point for both the POI search and the distance check;
		// without coordinates it is 0,0.
		if (!TextUtils.isEmpty(model.getLatitude())
				&& !TextUtils.isEmpty(model.getLongitude())) {
			s_la = Float.valueOf(model.getLatitude());
			s_lo = Float.valueOf(model.getLongitude());
		} else {
			s_la = 0;
			s_lo = 0;
		}
		Log.i("xiao", "s_la==" + s_la + "==" + s_lo);
		depositLayout.setVisibility(View.GONE);
		nameTextView.setText(model.getGoods_name());
		// Writing "1" fires the TextWatcher, which already computes the totals for one item.
		numEditText.setText("1");
		// In the reserve flow, both the unit price shown and the initial sum use the deposit;
		// otherwise they use the goods price.
		if (model.getBuy_type().equals("0")) {
			// 预约
			String price = String.format(
					getString(R.string.order_goods_reserve_price_unit),
					getDecimalFormat(model.getDeposit()), model.getUnit_name());
			priceTextView.setText(Html.fromHtml(price));
			subtotalTextView.setText(R.string.order_reserve_price_item);
			allTextView.setText(String.format(
					getString(R.string.order_goods_price),
					getDecimalFormat(model.getDeposit())));
		} else {
			// 现售
			String price = String.format(
					getString(R.string.order_goods_price_unit),
					getDecimalFormat(model.getGoods_price()), model.getUnit_name());
			priceTextView.setText(Html.fromHtml(price));
			allTextView.setText(String.format(
					getString(R.string.order_goods_price),
					getDecimalFormat(model.getGoods_price())));
		}

		List<SendWayModel> sendList = model.getGoodsexpresslist();
		Log.i("xiao", "sendList==" + sendList);
		if ((sendList != null) && (sendList.size() > 0)) {
			// Only the first delivery way is preselected, and only if it is inside its time window
			// when it is pickup or free delivery (else none is). The loop below clears all the
			// others.
			send_id = sendList.get(0).getExpress_id();
			if (send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
				// "%ts" renders a Date as seconds since the epoch, so both bounds and the current
				// time are compared as numbers. If either time fails to parse, both bounds stay 0
				// and the test below fails, so the way is not preselected; a time equal to a bound
				// also fails.
				String formatDate = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
				Date now = new Date();
				double endTime = 0, startTime = 0;
				try {
					Date endDate = sdf.parse(model.getEnd_time());
					Date startDate = sdf.parse(model.getStart_time());
					endTime = Double.valueOf(String.format("%ts", endDate));
					startTime = Double.valueOf(String.format("%ts", startDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				double time = Double.valueOf(String.format("%ts", now));
				if ((time > startTime) && (time < endTime)) {
					// 在范围内
					sendList.get(0).setIs_choose("1");
				} else {
					TipUtils.showToast(context, R.string.goods_time_range_no);
					sendList.get(0).setIs_choose("0");
					send_id = "";
				}
			} else {
				sendList.get(0).setIs_choose("1");
			}
			for (int i = 1; i < sendList.size(); i++) {
				sendList.get(i).setIs_choose("0");
			}
			// The adapter calls changeSendState when the buyer picks another way.
			// setVisibilityById then shapes the form for the preselected way, and when send_id is
			// "" it falls through to the country layout.
			sendAdapter = new SendWayListAdapter(this, sendList);
			sendGridView.setAdapter(sendAdapter);
			setVisibilityById();
		}
		// An empty, zero or negative reprocessing fee hides the reprocessing row.
		float reprocess_fees = 0f;
		if (!TextUtils.isEmpty(model.getReprocess_fees())) {
			reprocess_fees = Float.valueOf(model.getReprocess_fees());
		}
		if (reprocess_fees <= 0) {
			// 没有二次加工
			reprocessLayout.setVisibility(View.GONE);
		} else {
			hint_reprocessTextView.setText(String.format(
					getString(R.string.order_reprocess_fees),
					model.getReprocess_sever()));
			reprocessTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getReprocess_fees()));
		}
		// The launching screen decides through the "is_reprocess" extra whether reprocessing
		// starts selected; the default is true when the extra is absent.
		if (getIntent().getBooleanExtra("is_reprocess", true)) {
			radioButton.setChecked(true);
			is_reprocess = true;
		} else {
			radioButton.setChecked(false);
			is_reprocess = false;
		}
		int num = 0;
		if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
			num = Integer.valueOf(numEditText.getText().toString().trim());
		}
		getTotalMoney(num);
	}

	/**
	 * 方法说明：根据配送方式标识设置控件的可见性
	 */
	private void setVisibilityById() {
		// Pickup shows the goods' own address and removes the address click listener so the
		// address cannot be replaced; setValueOther puts the listener back for the other ways. Any
		// id other than 1, 2 or 3, including "", gets the country layout.
		if (send_id.equals(SEND_SELF)) {
			dateLayout.setVisibility(View.VISIBLE);
			hint_dateTextView.setText(R.string.order_reserve_time);
			dateTextView.setHint(R.string.order_reserve_time_select);
			hint_addressTextView.setText(R.string.order_reserve_address);
			addressTextView.setText(model.getAddress());
			addressLayout.setOnClickListener(null);
			timeLinearLayout.setVisibility(View.VISIBLE);
			sendLayout.setVisibility(View.GONE);
		} else if (send_id.equals(SEND_FREE)) {
			setValueOther(SEND_FREE);
		} else if (send_id.equals(SEND_CITY)) {
			setValueOther(SEND_CITY);
		} else {
			setValueOther(SEND_COUNTRY);
		}
	}

	/**
	 * 方法说明：除了到店自提的其他控件赋值
	 * 
	 * @param type
	 *            配送方识别标识
	 */
	private void setValueOther(String type) {
		// Only free delivery asks for a visit date and a remind time. City and country delivery
		// hide both and show their fixed fee from the model.
		if (type.equals(SEND_FREE)) {
			timeLinearLayout.setVisibility(View.VISIBLE);
			sendLayout.setVisibility(View.VISIBLE);
			dateLayout.setVisibility(View.VISIBLE);
			hint_dateTextView.setText(R.string.order_visit_time);
			dateTextView.setHint(R.string.order_visit_time_select);
		} else if (type.equals(SEND_CITY)) {
			timeLinearLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.VISIBLE);
			sendTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getCity_logistics_fees()));
			dateLayout.setVisibility(View.GONE);
		} else if (type.equals(SEND_COUNTRY)) {
			timeLinearLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.VISIBLE);
			sendTextView.setText(String.format(
					getString(R.string.order_goods_price),
					model.getCountry_logistics_fees()));
			dateLayout.setVisibility(View.GONE);
		}
		addressLayout.setOnClickListener(this);
		hint_addressTextView.setText(R.string.order_address);
		// With a saved default address, its parts are joined into one line and its id becomes
		// address_id. For free delivery, that line is also the keyword of a nearby search around
		// the goods location, whose first hit becomes the destination.
		if ((addressModel != null) && !addressModel.isEmpty()) {
			addressTextView.setText(addressModel.getProvince_name() + addressModel.getCity_name()
					+ addressModel.getDistrict_name() + addressModel.getAddress_detail());
			address_id = addressModel.getAddress_id();
			if (type.equals(SEND_FREE)) {
				// 定义 搜索数据
				PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
						.location(new LatLng(s_la, s_lo)).pageCapacity(100)
						.pageNum(1)
						.keyword(addressTextView.getText().toString().trim());
				search.searchNearby(poiNearbySearchOption);
			}
		} else {
			addressTextView.setText(R.string.select_address);
			// Pickup may have left its "0" (no address); these ways need a real one.
			if (address_id.equals("0")) {
				address_id = "";
			}
		}
	}

	/**
	 * 商品合计
	 */
	private void getAllMoney(String num) {
		// Sums the goods alone: the deposit (reserve flow) or the goods price, times the count.
		// For example, deposit "5" and count "3" give "15.00". The callers pass the count as
		// integer text.
		float all;
		if (model.getBuy_type().equals("0")) {
			all = Float.valueOf(model.getDeposit()) * Float.valueOf(num);
		} else {
			all = Float.valueOf(model.getGoods_price()) * Float.valueOf(num);
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		String money = df.format(all);
		allTextView.setText(String.format(getString(R.string.order_goods_price),
				money));
	}

	/**
	 * 总价
	 */
	private void getTotalMoney(int num) {
		float reprocess = 0f, start_fees = 0f, free_fees = 0f;
		// The goods sum is read back from allTextView instead of being recomputed, with its last
		// character cut off, so text such as "15.00元" becomes 15.00. Callers must therefore update
		// allTextView first.
		String all_money = allTextView.getText().toString().trim();
		float all = Float.valueOf(all_money.substring(0, all_money.length() - 1));
		// Reprocessing is added only while it is selected; total is goods plus reprocessing,
		// before any delivery fee.
		if (is_reprocess) {
			reprocess = TextUtils.isEmpty(model.getReprocess_fees()) ? 0
					: Float.valueOf(model.getReprocess_fees());
		}
		float total = all + reprocess;
		if (!TextUtils.isEmpty(model.getSend_start_fees())) {
			start_fees = Float.valueOf(model.getSend_start_fees());
		}
		if (!TextUtils.isEmpty(model.getLogistics_free_fees())) {
			free_fees = Float.valueOf(model.getLogistics_free_fees());
		}
		Log.i("xiao", "start_fees==" + start_fees + "==" + free_fees);
		DecimalFormat df = new DecimalFormat("#0.00");
		String money = df.format(total);
		// With no way chosen, or with pickup, there is no delivery fee, so the total is just goods
		// plus reprocessing.
		if (TextUtils.isEmpty(send_id) || send_id.equals(SEND_SELF)) {
			is_free_send = true;
			logistics_fees = "0";
			total_fees = money;
			sendTextView.setText("0元");
			totalTextView.setText(String.format(
					getString(R.string.order_goods_price), money));
		} else if (send_id.equals(SEND_FREE)) {
			// Free delivery has three bands. Take a minimum of 20 and a free-shipping threshold of
			// 50. A total of 15 is below the minimum, so both flags turn false and the shortfall
			// 5.00 is shown. A total of 35 adds the model's logistics fee, say 6, giving 41.00 and
			// showing 15.00 still needed for free shipping. A total of 60 ships free at 60.00.
			sendTextView.setText("0元");
			if (total < start_fees) {
				is_start_send = false;
				is_free_send = false;
				String send_start = df.format(start_fees - total);
				totalTextView.setText(String.format(
						getString(R.string.order_goods_price), money)
						+ String.format(
								getString(R.string.order_price_send_start),
								send_start));
			} else {
				if (total < free_fees) {
					logistics_fees = model.getLogistics_fees();
					is_start_send = true;
					is_free_send = true;
					sendTextView.setText(String.format(
							getString(R.string.order_goods_price),
							model.getLogistics_fees()));
					String free_price = df.format(free_fees - total);
					total_fees = df.format(total + Float.valueOf(logistics_fees));
					totalTextView.setText(String.format(
							getString(R.string.order_goods_price), total_fees)
							+ String.format(
									getString(R.string.order_price_free),
									free_price));
				} else {
					logistics_fees = "0";
					is_start_send = true;
					is_free_send = true;
					sendTextView.setText("0元");
					total_fees = money;
					totalTextView.setText(String.format(
							getString(R.string.order_goods_price), money));
				}
			}
		} else {
			// City and country delivery always pass both checks and add their fixed fee; for
			// example, goods 30 plus a city fee of "8" give 38.00.
			is_start_send = true;
			is_free_send = true;
			if (send_id.equals(SEND_CITY)) {
				logistics_fees = model.getCity_logistics_fees();
				sendTextView.setText(String.format(
						getString(R.string.order_goods_price),
						model.getCity_logistics_fees()));
			} else if (send_id.equals(SEND_COUNTRY)) {
				logistics_fees = model.getCountry_logistics_fees();
				sendTextView.setText(String.format(
						getString(R.string.order_goods_price),
						model.getCountry_logistics_fees()));
			}
			float send = Float.valueOf(logistics_fees);
			total_fees = df.format(total + send);
			totalTextView.setText(String.format(
					getString(R.string.order_goods_price), total_fees));
		}
	}

	/**
	 * 格式化为两位小数
	 */
	private String getDecimalFormat(String price) {
		// Formats a price string to two decimals, so "12.5" becomes "12.50"; the string must parse
		// as a number.
		double money = Double.valueOf(price);
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(money);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match the launches in onClick: 0 is the address list, 1 the memo
		// editor, 2 the remind time. Results other than RESULT_OK leave everything unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 地址id
				address_id = data.getStringExtra("id");
				// 地址
				addressTextView.setText(data.getStringExtra("address"));
				// 定义 搜索数据
				PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
						.location(new LatLng(s_la, s_lo)).pageCapacity(5)
						.pageNum(1).keyword(data.getStringExtra("address"));
				// The picked address is turned into coordinates in the background, and the first
				// of up to five nearby hits around the goods location becomes the destination.
				// This runs for every delivery way.
				search.searchNearby(poiNearbySearchOption);
				break;
			case 1:
				// 备注
				memo = data.getStringExtra("content");
				memoTextView.setText(memo);
				break;
			case 2:
				// The chosen remind time goes into the view; the order button compares it with the
				// placeholder and sends it as remind_time.
				timeTextView.setText(data.getStringExtra("content"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 方法说明：切换配送方式时，更新选中状态
	 * 
	 * @param id
	 *            当前选择的配送方式id
	 */
	public void changeSendState(String id) {
		// Called by SendWayListAdapter when the buyer taps a way. Pickup and free delivery are
		// accepted only inside the goods' sale window, tested as in setValueByModel.
		List<SendWayModel> sendWayModels = model.getGoodsexpresslist();
		// 配送方式
		String last_send_id = send_id;
		send_id = id;
		if (send_id.equals(SEND_SELF) || send_id.equals(SEND_FREE)) {
			String formatDate = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
			Date now = new Date();
			double endTime = 0, startTime = 0;
			try {
				Date endDate = sdf.parse(model.getEnd_time());
				Date startDate = sdf.parse(model.getStart_time());
				endTime = Double.valueOf(String.format("%ts", endDate));
				startTime = Double.valueOf(String.format("%ts", startDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			double time = Double.valueOf(String.format("%ts", now));
			// This uses the same window rule as setValueByModel, inverted: a parse failure or a
			// time on a bound rejects the choice, and the way chosen before stays in send_id.
			if ((time <= startTime) || (time >= endTime)) {
				TipUtils.showToast(context, R.string.goods_time_range_no);
				// Only the rejected way is unchecked, in both its checkbox and its model; the
				// other entries keep their state.
				for (int i = 0; i < sendWayModels.size(); i++) {
					CheckBox checkBox = sendGridView.getChildAt(i).findViewById(R.id.checkBox);
					if (sendWayModels.get(i).getExpress_id().equals(send_id)) {
						checkBox.setChecked(false);
						sendWayModels.get(i).setIs_choose("0");
					}
					sendAdapter.notifyDataSetChanged();
				}
				send_id = last_send_id;
				return;
			}

		}
		// Entries whose id matches send_id are checked and marked chosen, and all others are
		// cleared in both the view and the model list.
		for (int i = 0; i < sendWayModels.size(); i++) {
			CheckBox checkBox = sendGridView.getChildAt(i).findViewById(R.id.checkBox);
			if (!sendWayModels.get(i).getExpress_id().equals(send_id)) {
				checkBox.setChecked(false);
				sendWayModels.get(i).setIs_choose("0");
			} else {
				checkBox.setChecked(true);
				sendWayModels.get(i).setIs_choose("1");
			}
			sendAdapter.notifyDataSetChanged();
		}
		// The form layout, the delivery fee and the total then follow the new way.
		setVisibilityById();
		int num = 0;
		if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
			num = Integer.valueOf(numEditText.getText().toString().trim());
		}
		getTotalMoney(num);
	}

	/***********************************************************
	 * 网络请求
	 *******************************************************************/
	/**
	 * 添加订单
	 * 
	 */
	private void addOrder() {
		// The progress dialog stays up until the handler receives ADD_ORDER. The worker reads the
		// request fields as the order button's checks and the last getTotalMoney call left them,
		// and sends a missing user id as "0".
		showProgressDialog(R.string.order_add_now);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String goods_id = model.getGoods_id();
				String buy_type = model.getBuy_type();
				// 购买数量
				String buy_num = numEditText.getText().toString().trim();
				Log.i("xiao", "user_id==" + user_id);
				Log.i("xiao", "goods_id==" + goods_id);
				Log.i("xiao", "buy_type==" + buy_type);
				Log.i("xiao", "buy_num==" + buy_num);
				Log.i("xiao", "address_id==" + address_id);
				Log.i("xiao", "remind_time==" + remind_time);
				Log.i("xiao", "appointment_time==" + appointment_time);
				Log.i("xiao", "reprocess_fees==" + reprocess_fees);
				Log.i("xiao", "logistics_fees==" + logistics_fees);
				Log.i("xiao", "total_fees==" + total_fees);
				Log.i("xiao", "memo==" + memo);
				Log.i("xiao", "send_id==" + send_id);
				String result = GoodsDataManager.addOrder(goods_id, user_id,
						buy_type, buy_num, address_id, remind_time,
						appointment_time, reprocess_fees, logistics_fees,
						memo, send_id);
				Log.i("xiao", "result==" + result);
				// Only code 100 carries an order number and id. order_id is kept in the field
				// because the handler passes it on to the payment screen, while order_no travels
				// in the message.
				int code = JsonParse.getResponceCode(result);
				String order_no = "";
				if (code == 100) {
					order_no = JsonParse.getResult(result, "result",
							"order_no", true);
					order_id = JsonParse.getResult(result, "result",
							"order_id", true);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_ORDER;
				msg.arg1 = code;
				msg.obj = order_no;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取用户默认收货地址
	 * 
	 */
	private void getDefaultAddress() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs from initValues; a missing user id is sent as "0".
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				// 调网络交互类获取请求结果
				String result = UserDataManager.getDefaultAddress(user_id);
				Log.i("xiao", "result==" + result);
				// addressModel is assigned before the message is posted, so the handler's
				// setValueByModel reads the fetched address.
				addressModel = ModelUtils.getModel("code", "result",
						DeliveryAddressListModel.class, result, true);
				handler.sendEmptyMessage(GET_DEFAULT_ADDRESS);
			}
		}).start();

	}

}
